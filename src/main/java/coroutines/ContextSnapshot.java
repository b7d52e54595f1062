package coroutines;

import app.coroutines.core.CoroutineElementMarker;

import app.coroutines.context.CoroutineContextBase;

/**
 * elements and values are parallel arrays, both sized by the constructor argument. index is a
 * cursor into them.
 */
public final class ContextSnapshot {
    public int index;
    public final CoroutineContextBase context;
    public final CoroutineElementMarker[] elements;
    public final Object[] values;

    public ContextSnapshot(int i, CoroutineContextBase coroutineContextBase) {
        this.context = coroutineContextBase;
        this.values = new Object[i];
        this.elements = new CoroutineElementMarker[i];
    }
}
