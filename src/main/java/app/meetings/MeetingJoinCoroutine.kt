/*
 * Runs one step of joining or rejoining a meeting, chosen by caseIndex, against the client's
 * shared state and scope. Most steps give the client a connection state that is a RECONNECT_ value
 * when info.isReconnect is set and JOIN_MEETING otherwise. The media steps turn info.streams into
 * a list, which is empty when the conversion yields null.
 */
package app.meetings

import app.util.ArrayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.meetings.ConnectionState as MeetingState
import app.meetings.MeetingsClient as MeetingRepository
import app.signaling.ErrorMapper

internal class MeetingJoinCoroutine(
    private val repository: MeetingRepository,
    private val info: ConferenceInfo
) {
    suspend fun run(caseIndex: Int) {
        when (caseIndex) {
            0 -> {
                with(repository.state) {
                    // Each banner timing counts minutes before startTime; with startTime 1_000_000
                    // and timing 5, the event time is 1_000_000 - 300_000 = 700_000. Clearing
                    // first drops events left from an earlier join.
                    startTime = info.startTime!!
                    eventList.clear()
                    info.expiryAlertBannerTiming!!.forEach {
                        eventList.add(startTime - it * 60000)
                    }
                    // Cancels any earlier job under retryStartKey before storing the new one, so
                    // at most one participant fetch per key is tracked.
                    jobs[retryStartKey]?.cancel()
                    jobs[retryStartKey] = repository.scope.launch(retryStartContext) {
                            repository.fetchParticipants()
                        }
                }
            }

            1 -> repository.connectDataChannel(
                if (info.isReconnect) MeetingState.RECONNECT_DATA_CHANNEL
                else MeetingState.JOIN_MEETING
            )

            2 -> repository.startAudioUpstream(
                if (info.isReconnect) MeetingState.RECONNECT_AUDIO_UPSTREAM
                else MeetingState.JOIN_MEETING,
                true
            )

            3 -> repository.startVideoUpstream(
                if (info.isReconnect) MeetingState.RECONNECT_VIDEO_UPSTREAM
                else MeetingState.JOIN_MEETING,
                true
            )

            4 -> repository.startAudioUpstream(
                if (info.isReconnect) MeetingState.RECONNECT_AUDIO_UPSTREAM
                else MeetingState.JOIN_MEETING,
                true
            )

            5 -> repository.startVideoUpstream(
                if (info.isReconnect) MeetingState.RECONNECT_VIDEO_UPSTREAM
                else MeetingState.JOIN_MEETING,
                true
            )

            6 -> {
                val userName = repository.state.userNameHolder.flow.value!! as String
                val userId = info.userId!!
                // Reconnect takes precedence over the semantics check; a first join with "planB"
                // uses JOIN_MEETING, and any other value uses SCREEN_SHARE.
                val meetingState = when {
                    info.isReconnect -> MeetingState.RECONNECT_SCREEN_SHARE_DOWNSTREAM
                    info.sdpSemantics == "planB" -> MeetingState.JOIN_MEETING
                    else -> MeetingState.SCREEN_SHARE
                }

                (ArrayUtils.toArrayList(info.streams) ?: emptyList()).let {
                    // launch returns at once, so the Result records only whether launching threw;
                    // errors inside startScreenShareDownstream stay within the launched coroutine.
                    val result = try {
                        repository.scope.launch(Dispatchers.IO) {
                            repository.startScreenShareDownstream(userId, meetingState, it, userName)
                        }
                        Result.success(Unit)
                    } catch (th: Throwable) {
                        Result.failure(th)
                    }
                    ErrorMapper.handleResult(result)
                }
            }

            7 -> with(ArrayUtils) {
                repository.sendEvent(
                    info.userId!!,
                    if (info.isReconnect) MeetingState.RECONNECT_AUDIO_DOWNSTREAM
                    else MeetingState.JOIN_MEETING,
                    toArrayList(info.streams) ?: emptyList()
                )
            }

            else -> {
                // Reached for any caseIndex other than 0 to 7; nothing is sent when info.userId is
                // null or moderation is enabled, and a null conferenceInfo counts as not enabled.
                info.userId?.let {
                    if (repository.state.conferenceInfo?.isModerationEnabled() != true) {
                        // In a lobby, users listed by the conference are skipped
                        if (repository.state.conferenceInfo?.isLobbyEnabled() == true) {
                            // The return leaves run itself, because let is inline;
                            // isLobbyEnabled() being true means conferenceInfo is non-null, so
                            // only a null userId makes the !! throw.
                            info.lobbyUserIds?.let { ids ->
                                if (repository.state.conferenceInfo?.userId!! in ids) return
                            }
                        }
                        repository.sendNotification(
                            it,
                            if (info.isReconnect) MeetingState.RECONNECT_VIDEO_DOWNSTREAM
                            else MeetingState.JOIN_MEETING,
                            ArrayUtils.toArrayList(info.streams) ?: emptyList()
                        )
                    }
                }
            }
        }
    }
}
