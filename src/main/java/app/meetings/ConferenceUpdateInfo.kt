/*
 * Holds one conference update message with seven nullable fields, decoded through
 * HandleReInitResponseSerializer. The secondary constructor takes the decoder's bit mask of
 * elements it read, so each field must be present in the input, though its value may be null.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleReInitResponseSerializer::class)
data class ConferenceUpdateInfo(
    val conferenceId: String?,
    val module: String?,
    val upStream: UpStreamResponse?,
    val downStream: UpStreamResponse?,
    val sessionId: String?,
    val messageTime: Long?,
    val actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, module: String?, upStream: UpStreamResponse?, downStream: UpStreamResponse?, sessionId: String?, messageTime: Long?, actionId: String?) :
        this(conferenceId, module, upStream, downStream, sessionId, messageTime, actionId) {
        // 0x7f sets the seven low bits, one per property in declaration order; for example, if
        // actionId is absent, seen1 is 0x3f, which differs from 0x7f, so construction throws.
        if (seen1 and 0x7f != 0x7f) throwMissingFieldException(seen1, 0x7f, HandleReInitResponseSerializer.descriptor)
    }

    override fun toString(): String =
        "{conferenceId=$conferenceId, module=$module, upStream=$upStream, downStream=$downStream, sessionId=$sessionId, messageTime=$messageTime, actionId=$actionId}"
}
