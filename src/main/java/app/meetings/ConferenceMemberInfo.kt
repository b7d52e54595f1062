/*
 * Holds one conference member's details as nullable fields and is serialized through
 * HandleUserInResponseSerializer. A secondary constructor takes a bitmask of the elements a
 * decoder read and rejects incomplete input. toString prints every field in declaration order.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleUserInResponseSerializer::class)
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
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, messageTime: Long?, userName: String?, userId: String?, memberType: String?, memberConnectionMode: String?, audio: MuteRestriction?, video: MuteState2?, coHostsDetails: UserIdsTimeRequest?, firstJoinedTime: Long?, joinedTime: Long?, actionId: String?, deviceType: Int?) :
        this(conferenceId, messageTime, userName, userId, memberType, memberConnectionMode, audio, video, coHostsDetails, firstJoinedTime, joinedTime, actionId, deviceType) {
        // 0x1fff sets the low 13 bits, one per property. A mask missing any bit, such as 0x1ffe
        // when conferenceId (bit 0) was absent, throws even though every property is nullable. The
        // descriptor lets the exception report which element names were absent.
        if (seen1 and 0x1fff != 0x1fff) throwMissingFieldException(seen1, 0x1fff, HandleUserInResponseSerializer.descriptor)
    }

    /**
     * Unlike a data class's default toString, this prints no class name, only the name=value pairs
     * inside braces.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, messageTime=$messageTime, userName=$userName, userId=$userId, " +
            "memberType=$memberType, memberConnectionMode=$memberConnectionMode, audio=$audio, video=$video, " +
            "coHostsDetails=$coHostsDetails, firstJoinedTime=$firstJoinedTime, joinedTime=$joinedTime, " +
            "actionId=$actionId, deviceType=$deviceType}"
}
