/*
 * Toggles the local user's camera and microphone mute state for a call, and forwards front/back
 * camera switching to the peer connection. Each toggle validates the call id, then on an IO
 * coroutine reads the user's stored record, writes the flipped flag locally with a server-synced
 * timestamp, and sends it to the remote data source. If the remote source reports an error, the
 * previous flag is written back. Coroutine work starts only when repositoryCoroutine is non-null,
 * and exceptions inside it are logged and dropped.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseCallRemoteDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.util.ValidationUtil
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.webrtc.CameraVideoCapturer

class CallRepository : BaseCallRepository {
    /**
     * Every launch goes through ?., so the toggles and switch handling do nothing until a scope is
     * assigned.
     */
    override var repositoryCoroutine: CoroutineScope? = null
    private lateinit var remoteDataSource: BaseCallRemoteDataSource
    private lateinit var localDataSource: BaseCallLocalDataSource
    private var peerConnection: BasePeerConnectionModel? = null
    /**
     * These lateinit fields must be assigned before use; reading one earlier throws, and inside
     * the launched blocks that exception is caught and only logged.
     */
    private lateinit var builder: Builder

    override fun switchBetweenFrontAndBackCamera() {
        peerConnection?.switchBetweenFrontAndBackCamera(object :
            CameraVideoCapturer.CameraSwitchHandler {

            override fun onCameraSwitchDone(cameraSwitched: Boolean) {
                // The switch result arrives on the capturer's callback, so handling it is moved
                // onto an IO coroutine.
                repositoryCoroutine?.launch(Dispatchers.IO) {
                    handleCameraSwitchDone(cameraSwitched)
                }
            }

            override fun onCameraSwitchError(errorMessage: String) {
                callLogD("Camera switch error: $errorMessage")
            }
        })
    }

    override fun updateCamState(callId: String) {
        val validationResult = ValidationUtil.validateCallId(callId)
        if (validationResult.isError()) {
            callLogD("Cannot update cam state: ${validationResult.message}")
            return
        }
        repositoryCoroutine?.launch(Dispatchers.IO) {
            try {
                // One timestamp is taken and reused for both the local write and any rollback, so
                // both carry the same time.
                val now = builder.syncedServerTime().toLong()
                val user = localDataSource.getUserDetails(callId, builder.userId)
                // This flips the stored flag, so a muted record (true) gives false. A missing
                // record or flag gives false.
                var newValue: Boolean = user?.isVideoMuted?.not() ?: false
                // This overrides the flip and stores false whatever the record held. A null user
                // skips this branch.
                if (user != null && !user.isVideoSwitched) {
                    // Video is not switched on yet: renegotiate and keep the camera muted for now
                    peerConnection?.renegotiate(true, false)
                    newValue = false
                }
                localDataSource.updateVideoMuteStatus(callId, builder.userId, newValue, now)
                val result = remoteDataSource.camUpdate(callId, newValue, now)
                // The rollback writes the flag read before the change, not the negation of
                // newValue.
                if (result.status == Result.Status.ERROR) {
                    callLogD("Failed to update cam state remotely: ${result.message}")
                    // Roll back the local state when the server rejects the change
                    localDataSource.updateVideoMuteStatus(callId, builder.userId, user?.isVideoMuted ?: false, now)
                }
            } catch (e: Exception) {
                callLogD("Exception in updateCamState: ${e.message}")
            }
        }
    }

    override fun updateMicState(callId: String) {
        val validationResult = ValidationUtil.validateCallId(callId)
        if (validationResult.isError()) {
            callLogD("Cannot update mic state: ${validationResult.message}")
            return
        }
        repositoryCoroutine?.launch(Dispatchers.IO) {
            try {
                val now = builder.syncedServerTime().toLong()
                val user = localDataSource.getUserDetails(callId, builder.userId)
                // A missing record or flag counts as unmuted, so the first toggle mutes: current
                // false, new true, and the track is disabled.
                val currentMicState = user?.isMicMuted == true
                val newMicState = !currentMicState
                localDataSource.updateMicMuteStatus(callId, builder.userId, newMicState, now)
                // The track's enabled state is the inverse of the mute flag, and it is set on the
                // main dispatcher.
                withContext(Dispatchers.Main) {
                    localTracks?.audioTrack?.setEnabled(!newMicState)
                }

                val result = remoteDataSource.micUpdate(callId, newMicState, now)
                if (result.status == Result.Status.ERROR) {
                    callLogD("Failed to update mic state remotely: ${result.message}")
                    // Roll back the local state when the server rejects the change
                    localDataSource.updateMicMuteStatus(
                        callId,
                        builder.userId,
                        currentMicState,
                        now
                    )
                    // The track is re-enabled to match the restored flag, so the audio follows the
                    // rolled-back record.
                    withContext(Dispatchers.Main) {
                        localTracks?.audioTrack?.setEnabled(!currentMicState)
                    }
                }
            } catch (e: Exception) {
                callLogD("Exception in updateMicState: ${e.message}")
            }
        }
    }
}
