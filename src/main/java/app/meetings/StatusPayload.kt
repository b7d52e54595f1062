/*
 * Holds one nullable status string with value equality and a matching hashCode, where null hashes
 * to 0. toString prints it as {status=value}.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
class StatusPayload(
    val status: String?
) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is StatusPayload) return false

                if (status != other.status) return false

                return true
            }

    override fun hashCode(): Int = status?.hashCode() ?: 0

    override fun toString(): String {
        return "{status=$status}"
    }


}
