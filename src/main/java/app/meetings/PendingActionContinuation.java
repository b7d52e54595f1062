/*
 * Continuation frame for CallSession.sendCommand. invokeSuspend stores the resumed result, flags
 * the resume and calls sendCommand again with this frame, which continues from label.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PendingActionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CallSession callSession;

    public PendingActionContinuation(CallSession callSession, ContinuationImpl continuation) {
        super(continuation);
        this.callSession = callSession;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.callSession.sendCommand(null, null, null, this);
    }
}
