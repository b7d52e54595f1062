package app.meetings

import app.util.toLongValue as getCategoryKey
import io.ktor.http.isSuccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/*
 * The jobs the ICE candidate callbacks launch: a stream's gathered local candidates go to the
 * media server. The upstreams' callback (CandidateDispatcher) posts them to the conference for the
 * stream's media type; a downstream's callback (CandidateCallbackLambda) posts them to its peer.
 * The modes of each callback send the same request.
 */

/** Posts [candidates] of an upstream of [mediaType] to the conference; [reconnection] marks a reconnect's candidates. */
private suspend fun MeetingsClient.postUpstreamCandidates(mediaType: MediaType, candidates: List<*>, reconnection: Boolean, subCategory: ConnectionState) {
    val confId = state.confId ?: return
    repository.sendConferenceIceCandidates(confId, mediaType, candidates.map { it.toString() }, true, reconnection, subCategory.getCategoryKey())
}

internal fun SendCandidatesCoroutine(client: MeetingsClient, mediaType: MediaType, candidates: List<*>, reconnection: Boolean, subCategory: ConnectionState): suspend (CoroutineScope) -> Unit =
    { client.postUpstreamCandidates(mediaType, candidates, reconnection, subCategory) }
internal fun SignalCandidatesCoroutine(client: MeetingsClient, mediaType: MediaType, candidates: List<*>, reconnection: Boolean, subCategory: ConnectionState): suspend (CoroutineScope) -> Unit =
    { client.postUpstreamCandidates(mediaType, candidates, reconnection, subCategory) }
internal fun ForwardCandidatesCoroutine(client: MeetingsClient, mediaType: MediaType, candidates: List<*>, reconnection: Boolean, subCategory: ConnectionState): suspend (CoroutineScope) -> Unit =
    { client.postUpstreamCandidates(mediaType, candidates, reconnection, subCategory) }

/** What a downstream's candidate request reports a failure to: the downstream's listener (its onError). */
typealias CandidateListener = MeetingListener

/**
 * Posts a downstream's [candidates] to its peer [peerId] in the conference; a failed request or
 * an error goes to [listener]. Candidates are taken as their SDP lines.
 */
private suspend fun MeetingsClient.postPeerCandidates(peerId: String, listener: CandidateListener, candidates: List<*>, reconnection: Boolean, subCategory: ConnectionState) {
    val confId = state.confId ?: return
    val sdps = candidates.map { (it as? app.webrtc2.IceCandidateWrapper)?.sdp ?: it.toString() }
    val failure = runCatching {
        val response = repository.sendPeerIceCandidates(confId, peerId, sdps, false, reconnection, subCategory.getCategoryKey())
        if (response.status.isSuccess()) null else "sendPeerIceCandidates failed: ${response.status}"
    }.getOrElse { it.message ?: it.toString() }
    if (failure != null) listener.onError(failure)
}

internal fun OnCandidatesLambda(client: MeetingsClient, peerId: String, listener: CandidateListener, candidates: List<*>, reconnection: Boolean, subCategory: ConnectionState, continuation: Continuation<*>?): suspend CoroutineScope.() -> Unit = { client.postPeerCandidates(peerId, listener, candidates, reconnection, subCategory) }
internal fun UpdateCandidatesLambda(client: MeetingsClient, peerId: String, listener: CandidateListener, candidates: List<*>, reconnection: Boolean, subCategory: ConnectionState, continuation: Continuation<*>?): suspend CoroutineScope.() -> Unit = { client.postPeerCandidates(peerId, listener, candidates, reconnection, subCategory) }
