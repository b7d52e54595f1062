package app.reflect;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

/** A value that is read for a given receiver. */
public interface Property2 extends KProperty, Function1 {
    /** Returns the current value for the receiver. */
    public Object get(Object receiver);

    /**
     * Takes no receiver, unlike get.
     */
    public void reset();
}
