package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: a member left or was removed; [_previousHost] and [_assignedHost] are set when the
 * host role moved.
 */
@Serializable(with = HandleUserOutResponseSerializer::class)
class HandleUserOutResponse(
    val _conferenceId: String?,
    val _messageTime: Long?,
    val _name: String?,
    val _userId: String?,
    val _module: String?,
    val _actionUserId: String?,
    val _endReason: Int?,
    val _previousHost: ParticipantAcl?,
    val _assignedHost: ParticipantAcl?,
    val _actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, messageTime: Long?, name: String?, userId: String?, module: String?, actionUserId: String?, endReason: Int?, previousHost: ParticipantAcl?, assignedHost: ParticipantAcl?, actionId: String?) :
        this(conferenceId, messageTime, name, userId, module, actionUserId, endReason, previousHost, assignedHost, actionId) {
        if (seen1 and 0x3ff != 0x3ff) throwMissingFieldException(seen1, 0x3ff, HandleUserOutResponseSerializer.descriptor)
    }
}
