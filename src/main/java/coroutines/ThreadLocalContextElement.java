package coroutines;

import app.coroutines.core.CoroutineElementMarker;

import app.coroutines.context.ContextElement;
import app.coroutines.context.ContextKey;
import app.coroutines.context.CoroutineContextBase;
import app.coroutines.context.EmptyContext;

import app.functions.Function2;

import app.util.ContextUtils;

/**
 * A context element that puts value into threadLocal while a coroutine runs on a thread and
 * restores the previous value afterwards.
 */
public final class ThreadLocalContextElement implements CoroutineElementMarker {
    public final MeetingJoinCallback key;
    public final ThreadLocal threadLocal;
    public final Object value;

    public ThreadLocalContextElement(Object obj, ThreadLocal threadLocal) {
        this.value = obj;
        this.threadLocal = threadLocal;
        // The key is built from the ThreadLocal. Key equality alone decides the results of get and
        // minusKey below.
        this.key = new MeetingJoinCallback(threadLocal);
    }

    @Override // app.coroutines.context.ContextElement, app.coroutines.context.CoroutineContextBase
    public final Object fold(Object obj, Function2 function2) {
        // A single element folds by applying the operation exactly once, to itself.
        return function2.invoke(obj, this);
    }

    @Override // app.coroutines.context.ContextElement, app.coroutines.context.CoroutineContextBase
    public final ContextElement get(ContextKey contextKey) {
        if (this.key.equals(contextKey)) {
            return this;
        }
        return null;
    }

    @Override // app.coroutines.context.ContextElement, app.coroutines.context.CoroutineContextBase
    public final ContextKey getKey() {
        return this.key;
    }

    @Override // app.coroutines.context.ContextElement, app.coroutines.context.CoroutineContextBase
    public final CoroutineContextBase minusKey(ContextKey contextKey) {
        // Removing its own key yields the empty context rather than null.
        if (this.key.equals(contextKey)) {
            return EmptyContext.EMPTY;
        }
        return this;
    }

    @Override // app.coroutines.context.CoroutineContextBase
    public final CoroutineContextBase plus(CoroutineContextBase coroutineContextBase) {
        return ContextUtils.combineContexts(this, coroutineContextBase);
    }

    @Override
    public final String toString() {
        return "ThreadLocal(value=" + this.value + ", threadLocal = " + this.threadLocal + ')';
    }

    @Override // app.coroutines.core.CoroutineElementMarker
    public final Object updateThreadContext(CoroutineContextBase coroutineContextBase) {
        ThreadLocal threadLocal = this.threadLocal;
        // Returns the thread's previous value so restoreThreadContext can put it back. Both calls
        // must be paired on the same thread.
        Object obj = threadLocal.get();
        threadLocal.set(this.value);
        return obj;
    }

    @Override // app.coroutines.core.CoroutineElementMarker
    public final void restoreThreadContext(Object obj) {
        // Sets exactly what updateThreadContext returned, null included.
        this.threadLocal.set(obj);
    }
}
