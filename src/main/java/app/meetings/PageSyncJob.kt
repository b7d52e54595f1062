/*
 * Pushes one conference's member map to the backend through a series of API actions. Each action
 * runs as a withContext block on Dispatchers.IO, so run suspends until it finishes before starting
 * the next. It first sends the whole participant list with join times, then goes through each
 * member, sending actions based on audio, video, co-host status, a fetched status and speak
 * requests. It ends with one call carrying every member id. All calls read callId from the
 * client's shared state, and a null callId throws.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class PageSyncJob(
    private val conference: ConferenceInfo,
    private val cache: MeetingsClient,
) {
    suspend fun run() {
        // Without a member map, run returns at once and sends nothing.
        val pageMap: Map<String, ConferenceMember> = conference.members ?: return

        val callId = cache.state.callId!!
        // liveStreamEnable is true only when callInfo is non-null and reports live streaming. A
        // null audio-mute userId throws here, before any call is made.
        val connections = AppEnvironment.buildParticipantList(
            pageMap = pageMap,
            permanentListenerUserId = cache.state.audioMuteState.userId.value!!,
            coHosts = conference.coHostsDetails?.userIds,
            pinnedUsersIds = conference.globalPinUsersList,
            liveStreamEnable = cache.state.callInfo?.isLiveStreamEnabled() == true,
        )

        // Keys each member id to a pair of first-joined and last-joined times, for example "u1" ->
        // (100, 250).
        val participantMap = pageMap.mapValues {
            Pair(it.value.firstJoinedTime, it.value.joinedTime)
        }

        // This bulk sync finishes before any per-member action begins.
        withContext(
            Dispatchers.IO,
            ParticipantSyncLambda(
                api = cache.api,
                connections = connections,
                callId = callId,
                participantMap = participantMap,
            ),
        )

        for ((participantId, participant) in pageMap) {
            val audio = participant.audio
            if (audio != null) {
                // Both audio actions are sent only when the member has audio info. The mute flag
                // is the inverse of enabled, so enabled=true sends mute=false.
                withContext(
                    Dispatchers.IO,
                    OfferSender(
                        api = cache.api,
                        onHold = audio.muted,
                        callId = cache.state.callId!!,
                        uniqueId = participantId,
                    ),
                )
                withContext(
                    Dispatchers.IO,
                    SendIceRestartCoroutine(
                        api = cache.api,
                        mute = !audio.enabled,
                        callId = cache.state.callId!!,
                        uniqueId = participantId,
                    ),
                )
            }

            val video = participant.video
            if (video != null) {
                // Sent only when the member has video info.
                withContext(
                    Dispatchers.IO,
                    SendMessageAction(
                        api = cache.api,
                        mute = !video.muted,
                        callId = cache.state.callId!!,
                        uniqueId = participantId,
                    ),
                )
            }

            // The == true check treats missing co-host details or a missing list as not a co-host.
            if (conference.coHostsDetails?.userIds?.contains(participantId) == true) {
                withContext(
                    Dispatchers.IO,
                    RenameSessionAction(
                        api = cache.api,
                        callId = cache.state.callId!!,
                        uniqueId = participantId,
                    ),
                )
            }

            val conferenceStatus = cache.api.fetchConferenceStatus(
                callId = cache.state.callId!!,
                uniqueId = participantId,
            )
            // A failed fetch skips both the session update and cancelJob for this member.
            if (conferenceStatus.isSuccess()) {
                val status = conferenceStatus.getData()
                // first() suspends until the first value arrives and throws if nothing is emitted.
                if (status.first()) {
                    withContext(
                        Dispatchers.IO,
                        UpdateSessionJob(
                            api = cache.api,
                            forceUpdate = false,
                            callId = cache.state.callId!!,
                            sessionId = participantId,
                        ),
                    )
                }
                // Runs on every successful fetch, whether or not the update ran.
                cache.cancelJob(participantId)
            }

            // A null request flag counts as false.
            if (participant.hasRequestedToSpeak == true) {
                withContext(
                    Dispatchers.IO,
                    ChannelUpdateLambda(
                        api = cache.api,
                        callId = cache.state.callId!!,
                        uniqueId = participantId,
                    ),
                )
            }
        }

        withContext(
            Dispatchers.IO,
            UpdateParticipantsCoroutine(
                callId = cache.state.callId!!,
                pinnedUsersIds = pageMap.keys.toList(),
                cache = cache.api,
            ),
        )
    }
}
