/*
 * Stand-in for the WebRTC library's org.webrtc.audio.AudioDeviceModule: the audio device layer a
 * peer connection factory records and plays through.
 */
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();

    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);
}
