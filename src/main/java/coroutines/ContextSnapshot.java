/*
 * Holds a CoroutineContext with two parallel arrays of equal size, one of thread-context elements
 * and one of values, plus a public index that starts at 0.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ThreadContextElement;

public final class ContextSnapshot {
    public int index;
    public final CoroutineContext context;
    public final ThreadContextElement[] elements;
    public final Object[] values;

    public ContextSnapshot(int i, CoroutineContext coroutineContextBase) {
        this.context = coroutineContextBase;
        this.values = new Object[i];
        this.elements = new ThreadContextElement[i];
    }
}
