package meetings

import app.meetings.AddIceCandidatesCoroutine
import app.meetings.BaseMeetingsClient
import app.meetings.EndMeetingCoroutine
import app.meetings.HandleAnswerSdpResponseSerializer
import app.meetings.HandleConferenceStartResponseSerializer
import app.meetings.HandleOfferSdpResponseSerializer
import app.meetings.HandleUserInResponseSerializer
import app.meetings.HandleUserOutResponseSerializer
import app.meetings.MediaType
import app.meetings.MeetingsClient
import app.meetings.eventHandler
import app.meetings.onConferenceStart
import app.meetings.onOfferSdp
import app.signaling.SignalingCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlin.coroutines.Continuation

/** A conference's messages are flat objects; a field it leaves out reads as null. */
private val messageJson = Json { ignoreUnknownKeys = true; explicitNulls = false }

/**
 * The coroutine that handles an in-meeting WMS message by its `opr`, each read as the message class its handler
 * takes: the host's conference started, the offer to a joined member, the answer to its offer, a member joined or left, the conference ended
 * for everyone and its recording started. Reactions (ctype 12) go through [LoadReaction] before this is reached.
 */
@Suppress("UNUSED_PARAMETER")
fun SendReaction(completion: Continuation<*>?, opr: String, data: String, client: MeetingsClient): suspend CoroutineScope.() -> Unit = {
    when (opr) {
        "conference_start" -> client.onConferenceStart(messageJson.decodeFromString(HandleConferenceStartResponseSerializer, data))
        "offer_sdp" -> client.onOfferSdp(messageJson.decodeFromString(HandleOfferSdpResponseSerializer, data))
        "answer_sdp" -> messageJson.decodeFromString(HandleAnswerSdpResponseSerializer, data).let { answer ->
            AddIceCandidatesCoroutine(client, MediaType.entries.first { it.value == answer.connectionType }, answer).invoke(this)
        }
        "user_in" -> SignalingCoroutine(client.eventHandler, messageJson.decodeFromString(HandleUserInResponseSerializer, data), null, 13).invoke(this)
        "user_out" -> SignalingCoroutine(client.eventHandler, messageJson.decodeFromString(HandleUserOutResponseSerializer, data), null, 16).invoke(this)
        "conference_end" -> EndMeetingCoroutine(client, messageJson.decodeFromString(HandleUserOutResponseSerializer, data)).invoke(this)
        "recording_start" -> client.state.recordingFlow.value = true
        else -> BaseMeetingsClient.logger?.logD("MeetingsWmsMessage", "opr=$opr, no handler: $data")
    }
}
