/*
 * Implements the playback-error callback with empty bodies. Init, start and runtime playback
 * errors, with their codes and messages, are discarded.
 */
package com.zoho.cliq.direct_call_core.webrtc

import org.webrtc.audio.JavaAudioDeviceModule

internal class AudioTrackErrorCallbackImpl : JavaAudioDeviceModule.AudioTrackErrorCallback {
    override fun onWebRtcAudioTrackInitError(errorMessage: String) {}

    override fun onWebRtcAudioTrackStartError(
        errorCode: JavaAudioDeviceModule.AudioTrackStartErrorCode,
        errorMessage: String
    ) {}

    override fun onWebRtcAudioTrackError(errorMessage: String) {}
}
