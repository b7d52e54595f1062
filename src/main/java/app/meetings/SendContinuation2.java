/*
 * Continuation frame for MeetingsClient.leaveMeeting. invokeSuspend stores the resumed result,
 * flags the resume and calls leaveMeeting again with this frame.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendContinuation2 extends ContinuationImpl {
    /**
     * A session id that leaveMeeting keeps here across a suspension.
     */
    public String sessionId;
    public Object result;
    public int label;
    public final MeetingsClient repository;

    public SendContinuation2(MeetingsClient meetingRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = meetingRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.repository.leaveMeeting(this);
    }
}
