/*
 * Keeps the suspension state of UpStreamConnection.createConnectionAsync. On resume it stores the
 * delivered value and calls createConnectionAsync again, passing this object as the final
 * argument.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RestartContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final UpStreamConnection upStreamConnection;

    public RestartContinuation(
            UpStreamConnection upStreamConnection, ContinuationImpl continuation) {
        super(continuation);
        this.upStreamConnection = upStreamConnection;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the call as a resumption, so createConnectionAsync continues from
        // label rather than opening a new attempt.
        this.label |= Integer.MIN_VALUE;
        return this.upStreamConnection.createConnectionAsync(
                null,
                0L,
                false,
                null,
                null,
                false,
                this);
    }
}
