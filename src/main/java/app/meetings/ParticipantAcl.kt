package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Participant ACL entry.
 *
 * @property userId The user's id.
 * @property aclValue The ACL role value.
 * @property aclName The ACL role name.
 * @property skipWaitingRoom Skip waiting room, as text.
 */
@Serializable(with = UserDetailsResponseSerializer::class)
public data class ParticipantAcl(
    val userId: String?,
    val aclValue: Int?,
    val aclName: String?,
    val skipWaitingRoom: String?,
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, userId: String?, aclValue: Int?, aclName: String?, skipWaitingRoom: String?) :
        this(userId, aclValue, aclName, skipWaitingRoom) {
        if (seen1 and 0xf != 0xf) throwMissingFieldException(seen1, 0xf, UserDetailsResponseSerializer.descriptor)
    }

    /**
     * Omits the class name, so an entry prints as {userId=u1, aclValue=2, aclName=host,
     * skipWaitingRoom=true}.
     */
    override fun toString(): String =
        "{userId=$userId, aclValue=$aclValue, aclName=$aclName, skipWaitingRoom=$skipWaitingRoom}"
}
