/*
 * Continuation frame for MeetingsClient.disposeResources. invokeSuspend keeps the resumed result,
 * flags the resume and calls disposeResources(false, this) again.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RenegotiationContinuation extends ContinuationImpl {
    /**
     * These fields are values that disposeResources keeps here across a suspension.
     */
    public boolean attempt;
    public int sent;
    public int index;
    public Object result;
    public int label;
    public final MeetingsClient repository;

    public RenegotiationContinuation(MeetingsClient meetingRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = meetingRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.repository.disposeResources(false, this);
    }
}
