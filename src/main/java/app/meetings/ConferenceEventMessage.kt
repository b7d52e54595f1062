/*
 * Holds one conference event as six nullable fields that kotlinx.serialization can encode, and
 * gives it value equality: equals and hashCode both use all six fields, so two messages with the
 * same values match as set members or map keys.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
class ConferenceEventMessage(
    val conferenceHostId: String?,
    val connectionDataMode: Int?,
    val connectionType: String?,
    val conferenceId: String?,
    val messageTime: Long?,
    val actionId: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConferenceEventMessage) return false
        if (conferenceHostId != other.conferenceHostId) return false
        if (connectionDataMode != other.connectionDataMode) return false
        if (connectionType != other.connectionType) return false
        if (conferenceId != other.conferenceId) return false
        if (messageTime != other.messageTime) return false
        if (actionId != other.actionId) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order, multiplying by 31 at each step; a null field adds
        // 0, which fits equals treating two nulls as equal.
        var result = conferenceHostId?.hashCode() ?: 0
        result = 31 * result + (connectionDataMode?.hashCode() ?: 0)
        result = 31 * result + (connectionType?.hashCode() ?: 0)
        result = 31 * result + (conferenceId?.hashCode() ?: 0)
        result = 31 * result + (messageTime?.hashCode() ?: 0)
        result = 31 * result + (actionId?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists conferenceId first, ahead of declaration order.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, conferenceHostId=$conferenceHostId, connectionDataMode=$connectionDataMode, connectionType=$connectionType, messageTime=$messageTime, actionId=$actionId}"
}
