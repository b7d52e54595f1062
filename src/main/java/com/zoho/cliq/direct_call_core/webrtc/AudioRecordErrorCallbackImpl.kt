/*
 * Implements the audio device module's recording-error callback with empty handlers. Init, start
 * and runtime recording errors are dropped, not logged or rethrown.
 */
package com.zoho.cliq.direct_call_core.webrtc

import org.webrtc.audio.JavaAudioDeviceModule

internal class AudioRecordErrorCallbackImpl : JavaAudioDeviceModule.AudioRecordErrorCallback {
    override fun onWebRtcAudioRecordInitError(errorMessage: String) {

    }

    override fun onWebRtcAudioRecordStartError(        errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode,        errorMessage: String    ) {

    }

    override fun onWebRtcAudioRecordError(errorMessage: String) {

    }

}
