package app.meetings

import kotlinx.serialization.Serializable

@Serializable
class ConnectedState(val v: String) : Result(v) {
    /**
     * Equality and the hash depend only on v. Any state held by Result is never compared.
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
