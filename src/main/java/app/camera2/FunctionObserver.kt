/*
 * Wraps a one-argument function as a LiveData Observer, passing each changed value straight to the
 * callback. Equality and hash code follow the wrapped function, so two wrappers of the same
 * callback compare equal and one can stand in for the other when removing an observer.
 */
package app.camera2

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(@JvmField val kind: Int, @JvmField val callback: Function1<Any?, Any?>) : Observer<Any?>, FunctionAdapter {

    /**
     * Throws ClassCastException if the callback is not a Function. The kind value has no effect.
     */
    override fun getFunctionDelegate(): Function<*> = when(kind) {
        0 -> callback as Function<*>
        else -> callback as Function<*>
    }

    override fun onChanged(obj: Any?) {
        when(kind) {
            0 -> callback.invoke(obj)
            else -> callback.invoke(obj)
        }
    }

    override fun equals(other: Any?): Boolean {
        return when (kind) {
            // The other object must be both an Observer and a FunctionAdapter; a plain Observer
            // never matches.
            0 -> other is Observer<*> && other is FunctionAdapter && (callback as Function<*>) == other.getFunctionDelegate()
            else -> other is Observer<*> && other is FunctionAdapter && (callback as Function<*>) == other.getFunctionDelegate()
        }
    }

    override fun hashCode(): Int = when(kind) {
        0 -> (callback as Function<*>).hashCode()
        else -> (callback as Function<*>).hashCode()
    }
}
