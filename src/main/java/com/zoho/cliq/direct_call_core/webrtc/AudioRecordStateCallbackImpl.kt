/*
 * Receives recording start and stop notifications from the audio device module and ignores both.
 */
package com.zoho.cliq.direct_call_core.webrtc

import org.webrtc.audio.JavaAudioDeviceModule

internal class AudioRecordStateCallbackImpl : JavaAudioDeviceModule.AudioRecordStateCallback {
    override fun onWebRtcAudioRecordStart() {

    }

    override fun onWebRtcAudioRecordStop() {

    }
}
