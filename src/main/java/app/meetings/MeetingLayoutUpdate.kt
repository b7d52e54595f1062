/*
 * Holds one layout change in a conference, including the co-host user ids; toString prints all six
 * fields in declaration order inside braces, with null ones shown as null.
 */
package app.meetings

@kotlinx.serialization.Serializable
data class MeetingLayoutUpdate(
    val conferenceId: String?,
    val actionUserId: String?,
    val messageTime: Long?,
    val module: String?,
    val coHostUserIds: List<String>?,
    val actionId: String?
) {
    override fun toString(): String {
        return "{" +
                "conferenceId=$conferenceId" +
                ", actionUserId=$actionUserId" +
                ", messageTime=$messageTime" +
                ", module=$module" +
                ", coHostUserIds=$coHostUserIds" +
                ", actionId=$actionId" +
                "}"
    }
}
