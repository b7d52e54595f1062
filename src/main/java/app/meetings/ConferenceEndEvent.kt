@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

/*
 * Holds a conference-end message and prints it with the numeric end reason turned into a label.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleConferenceEndResponseSerializer::class)
data class ConferenceEndEvent(
	val conferenceId: String?, val module: String?, val endTime: Long?, val endReasonCode: Int?, val messageTime: Long?, val actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, module: String?, endTime: Long?, endReasonCode: Int?, messageTime: Long?, actionId: String?) :
        this(conferenceId, module, endTime, endReasonCode, messageTime, actionId) {
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, HandleConferenceEndResponseSerializer.descriptor)
    }

	/**
	 * Codes not listed print as the bare number: 8 prints ttl_expired, while 5 prints 5 and a null
	 * code prints null.
	 */
	override fun toString(): String {
		val endReason = when (endReasonCode) {
			0 -> "api_triggered"
			3 -> "user_rejoined"
			4 -> "session_expired"
			7 -> "negotiation_failure"
			9 -> "host_unavailable"
			10 -> "server_triggered"
			8 -> "ttl_expired"
			14 -> "initiate_failed"
			else -> endReasonCode.toString()
		}
		return "{conferenceId=$conferenceId, module=$module, endTime=$endTime, endReason=$endReason, messageTime=$messageTime, actionId=$actionId}"
	}
}
