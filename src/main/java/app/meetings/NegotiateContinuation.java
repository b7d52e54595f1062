/*
 * Keeps the suspension state of CallSession.sendMessage; resuming stores the delivered value and
 * calls sendMessage again with this object last.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NegotiateContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final CallSession callSession;

    public NegotiateContinuation(CallSession callSession, ContinuationImpl continuation) {
        super(continuation);
        this.callSession = callSession;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Setting the sign bit marks a resumption, so sendMessage carries on from label.
        this.label |= Integer.MIN_VALUE;
        return this.callSession.sendMessage(null, null, null, this);
    }
}
