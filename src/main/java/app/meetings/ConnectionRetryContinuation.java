/*
 * Continuation frame for MeetingRepository.retryConnection. invokeSuspend stores the resumed
 * result, flags the resume and calls retryConnection again with this frame, which reads its
 * progress from label and result.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectionRetryContinuation extends ContinuationImpl {
    /**
     * Connection parameters that retryConnection keeps here across a suspension.
     */
    public ConnectionParams params;
    public Object result;
    public int label;
    public final MeetingRepository repository;

    public ConnectionRetryContinuation(MeetingRepository meetingRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = meetingRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.repository.retryConnection(null, null, null, this);
    }
}
