/*
 * Processes the participants of one conference action message in a single coroutine. It decodes
 * each raw entry into ParticipantInfo, reports lobby entrants, syncs the resolved list and then
 * cancels per-user work. Both network calls run on Dispatchers.IO.
 */
package app.meetings

import app.meeting.model.MediaType
import participants.ParticipantMapper as EditSessions
import app.meetings.MeetingsRepositoryFlows
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.encoding.Decoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.serializer

/**
 * Moves lobby participants who are yet to join into the waiting room, syncs the
 * participant list of the call and then calls [MeetingsClient.cancelJob] for each participant.
 */
class WaitingRoomSyncJob(private val source: ConferenceActionMessage, private val controller: MeetingsClient) {
	suspend fun run() {
		val api = controller.api
		val state = controller.state
		val allParticipants: List<ParticipantInfo>? = source.participants
			?.map { element ->
				try {
					// An entry may be a JSON string that wraps encoded JSON, or a plain object.
					// Decoding it as a String unwraps the first form, and the catch falls back to
					// the element's own text.
					MeetingsRepositoryFlows.json.decodeFromString(String.serializer(), element.toString())
				} catch (e: Exception) {
					element.toString()
				}
			}
			?.map { MeetingsRepositoryFlows.json.decodeFromString(ParticipantResponseSerializer, it) }
		allParticipants?.filter {
			// When the lobby is off, this filter yields an empty list, and the call below still
			// goes out with it. Only a null participant list skips it.
			state.callInfo?.isLobbyEnabled() == true && it.state == 0 && !it.skipWaitingRoom
		}?.map { it.userId }?.let { userIds ->
			val callId = state.callId!!
			withContext(Dispatchers.IO) {
				api.submitParticipantStatus(userIds.toMutableList(), callId, MediaType.YET_TO_JOIN_WAITING_ROOM)
			}
		}
		// callId must be set, because the !! throws even when there are no participants.
		val callId = state.callId!!
		val participants = allParticipants?.let { EditSessions.resolveParticipants(it) }.orEmpty()
		withContext(Dispatchers.IO) {
			api.syncConferenceParticipants(callId, participants)
		}
		allParticipants?.forEach {
			// Every participant must carry a userId.
			val userId = it.userId!!
			controller.cancelJob(userId)
		}
	}
}

/** A participant entry by its wire names (ParticipantResponse), as the client's ParticipantInfo. */
private val ParticipantResponseSerializer = object : DeserializationStrategy<ParticipantInfo> {
	override val descriptor = ParticipantResponse.serializer().descriptor
	override fun deserialize(decoder: Decoder): ParticipantInfo = ParticipantResponse.serializer().deserialize(decoder).run {
		ParticipantInfo(aclName, aclValue, dName, photoUrl, state, userId, skipWaitingRoom, deviceType)
	}
}

// The waiting-room pass and the member save, as the client's participant-details pass runs them.
private suspend fun RtcpMeetingsClient.submitParticipantStatus(userIds: List<String?>, conferenceId: String?, status: MediaType) =
	updateParticipantStatus(userIds, conferenceId, status)
private fun EditSessions.resolveParticipants(participants: List<ParticipantInfo>) = toEntities(participants) ?: emptyList()
private suspend fun RtcpMeetingsClient.syncConferenceParticipants(conferenceId: String?, members: List<app.meeting.model.RTCPMeetingsMember>) =
	saveParticipants(conferenceId, members)
