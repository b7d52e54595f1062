package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceMemberInfo(
    val conferenceId: String?,
    val messageTime: Long?,
    val userName: String?,
    val userId: String?,
    val memberType: String?,
    val memberConnectionMode: String?,
    val audio: MuteRestriction?,
    val video: MuteState2?,
    val coHostsDetails: UserIdsTimeRequest?,
    val firstJoinedTime: Long?,
    val joinedTime: Long?,
    val actionId: String?,
    val deviceType:Int?
) {
    /**
     * Replaces the data-class default format: fields print inside braces without the class name,
     * and absent values print as null.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, messageTime=$messageTime, userName=$userName, userId=$userId, " +
            "memberType=$memberType, memberConnectionMode=$memberConnectionMode, audio=$audio, video=$video, " +
            "coHostsDetails=$coHostsDetails, firstJoinedTime=$firstJoinedTime, joinedTime=$joinedTime, " +
            "actionId=$actionId, deviceType=$deviceType}"
}
