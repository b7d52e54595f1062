/*
 * Keeps the suspension state of CallSession.publishTrack; each resume stores the delivered value
 * and calls publishTrack again with this object.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * This class is part of a suspend-function continuation state machine.
 */
public final class DisconnectContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public final CallSession callSession;

    public DisconnectContinuation(CallSession callSession, ContinuationImpl continuation) {
        super(continuation);
        this.callSession = callSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // With the sign bit set, publishTrack treats the call as a resumption and goes on from the
        // step recorded in label rather than starting over.
        label |= Integer.MIN_VALUE;
        return this.callSession.publishTrack(null, this);
    }
}
