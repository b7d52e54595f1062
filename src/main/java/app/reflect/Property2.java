package app.reflect;

import app.callbacks.Callback;

/** A value that is read for a given receiver. */
public interface Property2 extends Declared, Callback {
    /** Returns the current value for the receiver. */
    public Object get(Object receiver);

    /**
     * Takes no receiver, unlike get.
     */
    public void reset();
}
