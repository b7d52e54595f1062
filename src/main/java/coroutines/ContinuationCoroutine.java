/*
 * Scoped coroutine that, when it finishes, resumes the caller's continuation with the result,
 * after converting its completion state into a Result.
 */
package coroutines;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public class ContinuationCoroutine extends AbstractCoroutine implements CoroutineStackFrame {
    public final Continuation continuation;

    public ContinuationCoroutine(Continuation continuation, CoroutineContext coroutineContextBase) {
        // The two flags make AbstractCoroutine attach to the parent job from the context and start
        // active.
        super(coroutineContextBase, true, true);
        this.continuation = continuation;
    }

    @Override // kotlinx.coroutines.JobSupport
    public final boolean isScopedCoroutine() {
        return true;
    }

    @Override // kotlin.coroutines.jvm.internal.CoroutineStackFrame
    public final CoroutineStackFrame getCallerFrame() {
        // Exposes the caller as the next frame when it is one, so stack walking continues past
        // this coroutine.
        Continuation continuation = this.continuation;
        if (continuation instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) continuation;
        }
        return null;
    }

    @Override // kotlin.coroutines.jvm.internal.CoroutineStackFrame
    public final StackTraceElement getStackTraceElement() {
        return null;
    }

    public void onCancelled() {
    }

    @Override // kotlinx.coroutines.JobSupport
    public void afterCompletion(Object obj) {
        DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(this.continuation), CompletionStateKt.recoverResult(obj, this.continuation));
    }

    @Override // kotlinx.coroutines.AbstractCoroutine
    public void afterResume(Object obj) {
        // Resumes the caller directly on the current thread, without dispatch.
        this.continuation.resumeWith(CompletionStateKt.recoverResult(obj, this.continuation));
    }
}
