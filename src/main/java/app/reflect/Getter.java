package app.reflect;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

/** A value that can be read without arguments. */
public interface Getter extends KProperty, Function0 {
    /** Returns the current value. */
    public Object get();
}
