/*
 * Suspension frame for AppEnvironment.resolveState: it saves the resume value in result and
 * re-enters resolveState with this frame, passing null for the four object arguments and false for
 * the flag.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import app.coroutines.internal.ContinuationCallback;
import app.env.AppEnvironment;

public final class RepositoryContinuation extends ContinuationCallback {
    public Object result;
    public int state;

    public RepositoryContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend call
        this.state |= Integer.MIN_VALUE;
        return AppEnvironment.resolveState(null, null, null, null, false, this);
    }
}
