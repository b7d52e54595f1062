/*
 * Wraps a string so that two ClosedState objects are equal, and hash alike, exactly when their
 * strings match; toString prints CLOSED(v=…).
 */
package app.meetings


public class ClosedState(public val value: String) : InlineStringValue(value) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClosedState) return false

        if (value != other.value) return false

        return true
    }

    public override fun hashCode(): Int {
        return value.hashCode()
    }

    public override fun toString(): String {
        return "CLOSED(v=$value)"
    }
}
