/*
 * Holds a conference-end message and prints it with the numeric end reason turned into a label.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceEndEvent(
	val conferenceId: String?, val module: String?, val endTime: Long?, val endReasonCode: Int?, val messageTime: Long?, val actionId: String?
) {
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
