/*
 * Holds one audio change in a conference, with every field nullable; toString prints all six
 * fields in declaration order inside braces and shows absent ones as null.
 */
package app.meetings

import app.meeting.model.AudioStatus

@kotlinx.serialization.Serializable
data class MeetingAudioEvent(
    val actionUserId: String?,
    val audio: AudioStatus?,
    val conferenceId: String?,
    val messageTime: Long?,
    val time: Long?,
    val actionId: String?,
    ) {
    override fun toString(): String {
        return "{" +
                "actionUserId=$actionUserId" +
                ", audio=$audio" +
                ", conferenceId=$conferenceId" +
                ", messageTime=$messageTime" +
                ", time=$time" +
                ", actionId=$actionId" +
                "}"
    }
}
