/*
 * Wraps one string as a value compared by content.
 */
package app.meetings


class IceDisconnected(private val value0: String) : InlineStringValue(value0) {
    override fun hashCode(): Int {
        return value0.hashCode()
    }

    /**
     * Equal only to another IceDisconnected holding the same string; hashCode uses that string
     * alone, so the two agree.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is IceDisconnected) {
            return false
        } else if (value0 != other.value0) {
            return false
        } else {
            return true
        }
    }

    override fun toString(): String {
        return "ICE_DISCONNECTED(v=" + value0 + ")"
    }
}
