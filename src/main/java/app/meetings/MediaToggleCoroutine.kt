/*
 * Turns local audio (id 0) or, for any other id, video on or off, with muted=true resuming or
 * enabling and false pausing or disabling. Each branch changes local media, signals the new state,
 * and stops early unless the call is CONNECTED and the stored flag differs from muted. Otherwise
 * it sends an INITIATED event, starts an upstream restart without waiting, sets the flag and calls
 * the repository. On failure it restores the flag, records the failure and throws
 * ContentTypeException.
 */
package app.meetings

import app.callback.ContentTypeException
import app.meeting.model.ConnectionStatus as MeetingState
import app.signaling.ErrorMapper
import app.util.TextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun MediaToggleCoroutine(client: MeetingsClient, muted: Boolean, id: Int) {
    when (id) {
        0 -> {
            val state = client.state
            val rtcManager = client.rtcManager
            // runCatching keeps a pause or resume failure from ending the toggle;
            // ErrorMapper.report gets the Result either way, and signaling still follows.
            val toggleResult = runCatching<Unit> {
                if (muted) rtcManager.mainStream?.resume() else rtcManager.mainStream?.pause()
            }
            ErrorMapper.report(toggleResult)
            val signaling = client.signaling
            // Both ids are force-unwrapped, so a missing callId or callInfo.userId throws
            // NullPointerException here, after the local media has already changed.
            val sessionId = state.callId!!
            val userId = state.callInfo?.userId!!
            withContext(
                Dispatchers.IO,
                SendIceRestartCoroutine(signaling, muted, sessionId, userId, null)
            )
            // Return with no repository call when not connected or when recording already equals
            // muted, e.g. muted=true with recording already true; the media change and signaling
            // above still stand.
            if (state.connectionState != MeetingState.CONNECTED || muted == state.recording) {
                return
            }
            TextCompat.sendEvent(
                event = if (muted) ConnectionState.ENABLE_AUDIO else ConnectionState.DISABLE_AUDIO,
                stage = ConnectionStage.INITIATED
            )
            // launch returns at once, so the restart runs in client.scope alongside the update
            // below and its outcome does not affect this function's result.
            client.scope.launch(
                Dispatchers.IO,
                block = RestartAudioUpstreamCoroutine(
                    muted,
                    StreamType.AUDIO,
                    client,
                    null
                )
            )
            // The flag is set before the request, so readers see the new value while it is in
            // flight; a failed result below sets it back to !muted.
            state.recording = muted
            val repository = client.repository
            val callInfo = state.callId!!
            val category = TextCompat.getCategoryKey(
                if (muted) ConnectionState.ENABLE_AUDIO else ConnectionState.DISABLE_AUDIO
            )
            // The repository receives !muted, the opposite of the toggle's flag, with the category
            // key of the matching audio event.
            val result = withContext(
                Dispatchers.IO,
                UpdateAudioStatusCoroutine(null, repository, callInfo, !muted, category)
            )
            val meetingsResult = MeetingsRepositoryFlows.toResult(result)
            if (meetingsResult.isSuccess()) {
                return
            }

            val exception = meetingsResult.error!!
            state.recording = !muted
            TextCompat.recordFailure(
                event = if (muted) ConnectionState.ENABLE_AUDIO else ConnectionState.DISABLE_AUDIO,
                exception = exception
            )
            throw ContentTypeException(exception.toString(), exception.cause)
        }
        else -> {
            val meetingsRepository = client.repository
            val state = client.state
            val rtcManager = client.rtcManager
            val restartResult = runCatching<Unit> {
                // runCatching only covers starting the launch on Main; a failure inside
                // MediaSourceRestart happens later in rtcManager.scope and is not in
                // restartResult.
                rtcManager.scope.launch(
                    Dispatchers.Main,
                    block = MediaSourceRestart(muted, rtcManager, null)
                )
            }
            ErrorMapper.report(restartResult)
            val signaling = client.signaling
            val callId = state.callId!!
            val userId2 = state.callInfo?.userId!!
            withContext(
                Dispatchers.IO,
                SendVideoStateCoroutine(signaling, muted, callId, userId2, null)
            )
            // Video compares against state.muted instead, e.g. muted=false with state.muted
            // already false returns here.
            if (state.connectionState != MeetingState.CONNECTED || muted == state.muted) {
                return
            }
            client.scope.launch(
                Dispatchers.IO,
                block = RestartAudioUpstreamCoroutine(
                    muted,
                    StreamType.VIDEO,
                    client,
                    null
                )
            )
            // muted=false takes the DISABLE_VIDEO path with MuteVideoCoroutine; muted=true falls
            // through to ENABLE_VIDEO with UnmuteVideoCoroutine.
            if (!muted) {
                TextCompat.sendEvent(
                    event = ConnectionState.DISABLE_VIDEO,
                    stage = ConnectionStage.INITIATED
                )
                state.muted = muted
                val callId2 = state.callId!!
                val categoryKey2 =
                    TextCompat.getCategoryKey(ConnectionState.DISABLE_VIDEO)
                val result2 = withContext(
                    Dispatchers.IO,
                    MuteVideoCoroutine(null, meetingsRepository, callId2, categoryKey2)
                )
                val muteResult = MeetingsRepositoryFlows.toResult(result2)
                if (muteResult.isSuccess()) {
                    return
                }
                val result3 = muteResult.error!!

                state.muted = !muted
                TextCompat.recordFailure(
                    event = ConnectionState.DISABLE_VIDEO,
                    exception = result3
                )
                throw ContentTypeException(result3.toString(), result3.cause)
            }
            TextCompat.sendEvent(
                event = ConnectionState.ENABLE_VIDEO,
                stage = ConnectionStage.INITIATED
            )
            state.muted = muted
            val callId3 = state.callId!!
            val category = TextCompat.getCategoryKey(ConnectionState.ENABLE_VIDEO)
            val result = withContext(
                Dispatchers.IO,
                UnmuteVideoCoroutine(null, meetingsRepository, callId3, category)
            )
            val unmuteResult = MeetingsRepositoryFlows.toResult(result)
            if (unmuteResult.isSuccess()) {
                return
            }
            val result4 = unmuteResult.error!!
            state.muted = !muted
            TextCompat.recordFailure(
                event = ConnectionState.ENABLE_VIDEO,
                exception = result4
            )
            val result5 = result4
            throw ContentTypeException(result5.toString(), result5.cause)
        }
    }
}

/** Whether the local audio is on, as the toggle compares and sets it: the state's audioEnabledState. */
@Suppress("UNCHECKED_CAST")
private var CallStateHolder.recording: Boolean
    get() = audioEnabledState.value == true
    set(value) { (audioEnabledState as kotlinx.coroutines.flow.MutableStateFlow<Any?>).value = value }
