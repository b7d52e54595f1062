/*
 * Continuation frame for CallSession.requestUpdate. invokeSuspend saves the resumed result, flags
 * the resume and calls requestUpdate again with this frame, so it continues from label.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StatusUpdateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CallSession callSession;

    public StatusUpdateContinuation(CallSession callSession, ContinuationImpl continuation) {
        super(continuation);
        this.callSession = callSession;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.callSession.requestUpdate(null, null, null, this);
    }
}
