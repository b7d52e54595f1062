/*
 * Wraps a single string as a serializable value whose equality and hash depend only on v.
 */
package app.meetings


public class IceFailed(
    public val v: String
) : InlineStringValue(v) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IceFailed) return false
        val left = this.v
        val right = other.v
        if (left != right) return false

        return true
    }

    override fun hashCode(): Int {
        return this.v.hashCode()
    }

    override fun toString(): String {
        // Prints as ICE_FAILED(v=...) rather than by the class name.
        return "ICE_FAILED(v=${this.v})"
    }
}
