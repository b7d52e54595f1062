/*
 * Carries a conference action message: the conference id, message time, module, participants as
 * raw JSON and action id, plus an optional participant. Decoding goes through the Int-taking
 * constructor, which requires all five decoded elements and leaves participant at its null
 * default.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonArray

@Serializable(with = NewUserCreationResponseSerializer::class)
data class ConferenceActionMessage(
    val conferenceId: String?, val messageTime: Long?, val module: String?,
    val participants: JsonArray?, val actionId: String?,
    val participant: ParticipantInfo? = null) {

    /** [seen] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen: Int, conferenceId: String?, messageTime: Long?, module: String?, participants: JsonArray?, actionId: String?) :
        this(conferenceId, messageTime, module, participants, actionId) {
        // 0x1f covers bits 0 to 4 for the five decoded elements and gives participant no bit; for
        // example seen = 0x0f has no actionId bit and throws.
        if (seen and 0x1f != 0x1f) throwMissingFieldException(seen, 0x1f, NewUserCreationResponseSerializer.descriptor)
    }

    override fun toString(): String {
        return "{conferenceId=" + conferenceId + ", module=" + module + ", participants=" + participants +
            ", participant=" + participant + ", messageTime=" + messageTime + ", actionId=" + actionId + "}"
    }
}
