/*
 * Continuation frame for MeetingsClientImpl.createToken. invokeSuspend stores the resumed result,
 * flags the resume and calls createToken again with this frame, which continues from label.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MeetingsClientImpl client;

    public UpdateContinuation(MeetingsClientImpl meetingsClientImpl, ContinuationImpl continuation) {
        super(continuation);
        this.client = meetingsClientImpl;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.client.createToken(null, null, null, null, null, null, this);
    }
}
