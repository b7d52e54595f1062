/*
 * Coroutine context element that puts a fixed value into a ThreadLocal while a coroutine runs on a
 * thread, then restores the previous value afterwards. It is its own single-element context, keyed
 * by a ThreadLocalKey built from the ThreadLocal.
 */
package coroutines;

import kotlinx.coroutines.ThreadContextElement;
import kotlinx.coroutines.internal.ThreadLocalKey;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext.Key;
import app.coroutines.context.EmptyContext;

import kotlin.jvm.functions.Function2;

public final class ThreadLocalContextElement implements ThreadContextElement {
    public final ThreadLocalKey key;
    public final ThreadLocal threadLocal;
    public final Object value;

    public ThreadLocalContextElement(Object obj, ThreadLocal threadLocal) {
        this.value = obj;
        this.threadLocal = threadLocal;
        // The key wraps the ThreadLocal, so two elements for the same ThreadLocal share a key and
        // one replaces the other when contexts are combined.
        this.key = new ThreadLocalKey(threadLocal);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final Object fold(Object obj, Function2 function2) {
        return function2.invoke(obj, this);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final Element get(Key contextKey) {
        if (this.key.equals(contextKey)) {
            return this;
        }
        return null;
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final Key getKey() {
        return this.key;
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final CoroutineContext minusKey(Key contextKey) {
        // Removing its own key leaves the empty context; any other key leaves this element
        // unchanged.
        if (this.key.equals(contextKey)) {
            return EmptyContext.INSTANCE;
        }
        return this;
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContextBase) {
        return CoroutineContext.DefaultImpls.plus(this, coroutineContextBase);
    }

    @Override
    public final String toString() {
        return "ThreadLocal(value=" + this.value + ", threadLocal = " + this.threadLocal + ')';
    }

    @Override // kotlinx.coroutines.ThreadContextElement
    public final Object updateThreadContext(CoroutineContext coroutineContextBase) {
        // Example: the thread-local holds "A" and value is "B". This sets "B" and returns "A",
        // which is later passed back to restoreThreadContext to put "A" back.
        ThreadLocal threadLocal = this.threadLocal;
        Object obj = threadLocal.get();
        threadLocal.set(this.value);
        return obj;
    }

    @Override // kotlinx.coroutines.ThreadContextElement
    public final void restoreThreadContext(CoroutineContext coroutineContext, Object obj) {
        this.threadLocal.set(obj);
    }
}
