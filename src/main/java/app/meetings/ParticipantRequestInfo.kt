/*
 * A serializable record of a participant request message whose Kotlin property names differ from
 * the JSON keys given by @SerialName. The annotation, not the property name, decides which key
 * fills each property. equals and hashCode compare all eight properties, and toString prints them
 * labelled by their JSON keys.
 */
package app.meetings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ParticipantRequestInfo(@SerialName("conferenceId") val connectionType: String?,
                             @SerialName("conferenceHostId") val conferenceActions: String?,
                             @SerialName("module") val conferenceId: String?,
                             @SerialName("title") val conferenceHostId: String?,
                             @SerialName("messageTime") val messageTime: Long?,
                             @SerialName("target") val participants: List<String?>?,
                             @SerialName("connectionType") val attendeeDetails: String?,
                             @SerialName("actionid") val participantDetails: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParticipantRequestInfo) return false

        if (connectionType != other.connectionType) return false
        if (conferenceActions != other.conferenceActions) return false
        if (conferenceId != other.conferenceId) return false
        if (conferenceHostId != other.conferenceHostId) return false
        if (messageTime != other.messageTime) return false
        if (participants != other.participants) return false
        if (attendeeDetails != other.attendeeDetails) return false
        if (participantDetails != other.participantDetails) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the property's hash, using 0 for null; the
        // participants list is compared and hashed element by element through List equality.
        var result = connectionType?.hashCode() ?: 0
        result = 31 * result + (conferenceActions?.hashCode() ?: 0)
        result = 31 * result + (conferenceId?.hashCode() ?: 0)
        result = 31 * result + (conferenceHostId?.hashCode() ?: 0)
        result = 31 * result + (messageTime?.hashCode() ?: 0)
        result = 31 * result + (participants?.hashCode() ?: 0)
        result = 31 * result + (attendeeDetails?.hashCode() ?: 0)
        result = 31 * result + (participantDetails?.hashCode() ?: 0)
        return result
    }

    /**
     * Keys appear in a different order than in the constructor, with messageTime printed before
     * module.
     */
    override fun toString(): String {
        return "{" +
                "conferenceId=$connectionType" +
                ", conferenceHostId=$conferenceActions" +
                ", messageTime=$messageTime" +
                ", module=$conferenceId" +
                ", title=$conferenceHostId" +
                ", target=$participants" +
                ", connectionType=$attendeeDetails" +
                ", actionId=$participantDetails" +
                '}'
    }
}
