/*
 * Holds the state of a suspended refreshAccessToken call (a mutex, two tokens, a user id and a
 * stage) and re-enters that method with itself when resumed.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AuthContinuation extends ContinuationImpl {
    public kotlinx.coroutines.sync.Mutex session;
    public String accessToken;
    public String refreshToken;
    public String userId;
    public int stage;
    public Object result;
    public int label;

    public AuthContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only the sign bit, so label 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return AuthTokenManager.refreshAccessToken(null, null, null, this);
    }
}
