/*
 * Wraps a string as a failure value whose equality and hash follow the wrapped string alone, and
 * which prints as FAILED(v=...).
 */
package app.meetings

class FailedResult(val v: String) : InlineStringValue(v) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FailedResult) return false
        if (v != other.v) return false
        return true
    }


    override fun hashCode(): Int {
        return v.hashCode()
    }

    override fun toString(): String {
        return "FAILED(v=$v)"
    }
}
