/*
 * A serializable message holding a conference id, message time, acting user id and action id, with
 * value-based equality over all four nullable properties.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
class ConferenceActionMessage4(val conferenceId: String?, val messageTime: Long?, val actionUserId: String?,
                                val actionId: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConferenceActionMessage4) return false

        if (conferenceId != other.conferenceId) return false
        if (messageTime != other.messageTime) return false
        if (actionUserId != other.actionUserId) return false
        if (actionId != other.actionId) return false

        return true
    }

    /**
     * Standard hash with a multiplier of 31 and 0 for null; it stays consistent with equals
     * because both use the same four properties.
     */
    override fun hashCode(): Int {
        var result = conferenceId?.hashCode() ?: 0
        result = 31 * result + (messageTime?.hashCode() ?: 0)
        result = 31 * result + (actionUserId?.hashCode() ?: 0)
        result = 31 * result + (actionId?.hashCode() ?: 0)
        return result
    }

    /**
     * toString lists actionUserId before messageTime, unlike the constructor order.
     */
    override fun toString(): String {
        return "{" +
                "conferenceId=${conferenceId}" +
                ", actionUserId=${actionUserId}" +
                ", messageTime=${messageTime}" +
                ", actionId=${actionId}" +
                '}'
    }
}
