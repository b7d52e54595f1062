/*
 * Receives playback start and stop notifications from the audio device module and ignores both.
 */
package com.zoho.cliq.direct_call_core.webrtc

import org.webrtc.audio.JavaAudioDeviceModule

internal class AudioTrackStateCallbackImpl : JavaAudioDeviceModule.AudioTrackStateCallback {
    override fun onWebRtcAudioTrackStart() {

    }

    override fun onWebRtcAudioTrackStop() {

    }

}
