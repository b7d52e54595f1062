package coroutines;

import app.coroutines.core.AbstractCoroutine;
import app.coroutines.core.Closer;

import app.coroutines.internal.CallerFrame;

import app.coroutines.context.Continuation;
import app.coroutines.context.CoroutineContextBase;
import app.media2.CollectionUtils;

/**
 * A scoped coroutine that completes by resuming the continuation it was created with.
 */
public class ContinuationCoroutine extends AbstractCoroutine implements CallerFrame {
    public final Continuation continuation;

    public ContinuationCoroutine(Continuation continuation, CoroutineContextBase coroutineContextBase) {
        super(coroutineContextBase, true, true);
        this.continuation = continuation;
    }

    @Override // app.coroutines.core.AbstractCoroutine
    public final boolean isScopedCoroutine() {
        return true;
    }

    @Override // app.coroutines.internal.CallerFrame
    public final CallerFrame getCallerFrame() {
        // The wrapped continuation is exposed as the caller frame only when it is one. Otherwise
        // the frame chain ends here with null.
        Continuation continuation = this.continuation;
        if (continuation instanceof CallerFrame) {
            return (CallerFrame) continuation;
        }
        return null;
    }

    public void onCancelled() {
    }

    @Override // app.coroutines.core.AbstractCoroutine
    public void resumeCancellable(Object obj) {
        AbstractResolveCallback.resumeWithCancellable(CollectionUtils.intercepted(this.continuation), Closer.toState(obj));
    }

    @Override // app.coroutines.core.AbstractCoroutine
    public void resumeDirect(Object obj) {
        this.continuation.resumeWith(Closer.toState(obj));
    }
}
