package app.meetings

class ConnectedState(val v: String) : InlineStringValue(v) {
    /**
     * Equality and the hash depend only on v. The value held by InlineStringValue is not compared separately.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConnectedState) {
            return false
        }
        if (this.v != other.v) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return this.v.hashCode()
    }

    override fun toString(): String {
        return "CONNECTED(v=$v)"
    }
}
