package scatter

import androidx.collection.MutableScatterMap

/** The lookup cache of PeerConnectionWrapper.getCachedState, keyed by the looked-up object. */
class ScatterHolder {
    private val map = MutableScatterMap<Any?, Any?>()

    fun lookup(key: Any?): Any? = map[key]

    fun insert(key: Any?, value: Any?) {
        map[key] = value
    }
}
