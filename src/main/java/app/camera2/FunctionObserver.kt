package app.camera2

import androidx.lifecycle.K_2

class FunctionObserver(@JvmField val kind: Int, @JvmField val callback: L9.e_2<Any?, Any?>) : K_2<Any?>, kotlin.jvm.internal.g_2 {

    /**
     * Throws ClassCastException if the callback is not a w9.e_2. The kind value has no effect.
     */
    override fun a(): w9.e_2<*> = when(kind) {
        0 -> callback as w9.e_2<*>
        else -> callback as w9.e_2<*>
    }

    override fun b(obj: Any?) {
        when(kind) {
            0 -> callback.invoke(obj)
            else -> callback.invoke(obj)
        }
    }

    /**
     * Equality and hash follow the wrapped callback, so two wrappers around one function count as
     * the same observer.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            0 -> other is K_2<*> && other is kotlin.jvm.internal.g_2 && (callback as w9.e_2<*>) == other.a()
            else -> other is K_2<*> && other is kotlin.jvm.internal.g_2 && (callback as w9.e_2<*>) == other.a()
        }
    }

    override fun hashCode(): Int = when(kind) {
        0 -> (callback as w9.e_2<*>).hashCode()
        else -> (callback as w9.e_2<*>).hashCode()
    }
}
