package app.reflect;

import app.callbacks.Invocable;

/** A value that can be read without arguments. */
public interface Getter extends Declared, Invocable {
    /** Returns the current value. */
    public Object get();
}
