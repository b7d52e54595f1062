/*
 * Stores the local user's mirror-video flag for the active call after a camera switch and logs it;
 * exceptions are logged, never rethrown.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

/**
 * Handles camera switch completion updates.
 */
internal suspend fun CallRepository.onCameraSwitchDone(scope: CoroutineScope, isFrontFacingCamera: Boolean) {
    try {
        // With no active call id nothing is stored, though the switch is still logged.
        activeCallId?.let { callId ->
            localDataSource.updateMirrorVideoStatus(
                callId,
                builder.userId,
                isFrontFacingCamera
            )
        }
        callLogD(scope, "Camera switch done $isFrontFacingCamera")
    } catch (e: Exception) {
        callLogD(scope, "Exception in camera switch callback: ${e.message}")
    }
}
