/*
 * Continuation frame for the static MeetingRepository.handleVideoRestriction. invokeSuspend saves
 * the resumed result, flags the resume and re-enters it with this repository, false and this
 * frame.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReconnectContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MeetingRepository repository;

    public ReconnectContinuation(MeetingRepository meetingRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = meetingRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return MeetingRepository.handleVideoRestriction(this.repository, false, null, this);
    }
}
