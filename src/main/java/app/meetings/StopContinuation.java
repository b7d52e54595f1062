/*
 * Continuation frame for MeetingsClient.fetchMeetingInfo. invokeSuspend stores the resumed result,
 * flags the resume and calls fetchMeetingInfo again with this frame.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StopContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MeetingsClient repository;

    public StopContinuation(MeetingsClient meetingRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = meetingRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchMeetingInfo(this);
    }
}
