package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: a member asked to speak.
 */
@Serializable(with = HandleNewSpeakerRequestResponseSerializer::class)
class HandleNewSpeakerRequestResponse(
    val messageTime: Long?,
    val conferenceId: String?,
    val module: String?,
    val requesterId: String?,
    val requesterSessionId: String?,
    val actionId: String?
) {
    /** [seenMask] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seenMask: Int, messageTime: Long?, conferenceId: String?, module: String?, requesterId: String?, requesterSessionId: String?, actionId: String?) : this(messageTime, conferenceId, module, requesterId, requesterSessionId, actionId) {
        if (seenMask and 0x3f != 0x3f) throwMissingFieldException(seenMask, 0x3f, HandleNewSpeakerRequestResponseSerializer.descriptor)
    }
}
