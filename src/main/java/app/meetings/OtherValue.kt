/*
 * Wraps a string whose equality and hash depend only on value; only another OtherValue can be
 * equal, and its text form is OTHER(v=...).
 */
package app.meetings

class OtherValue(
    public val value: String
) : InlineStringValue(value) {
    override fun toString(): String = "OTHER(v=$value)"

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtherValue) return false

        if (value != other.value) return false

        return true
    }
}
