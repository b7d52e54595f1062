/*
 * Wraps one string as a SignalType compared by content.
 */
package app.meetings


class Other(private val v: String) : SignalType(v) {
    override fun hashCode(): Int {
        return v.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is Other) {
            return false
        } else if (v != other.v) {
            return false
        } else {
            return true
        }
    }

    /**
     * Prints OTHER(v=...), so an instance holding abc shows OTHER(v=abc).
     */
    override fun toString(): String {
        return "OTHER(v=" + v + ")"
    }
}
