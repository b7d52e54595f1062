/*
 * Stand-in for the WebRTC library's org.webrtc.AudioSource: the microphone source of an audio
 * track. No audio is captured.
 */
package org.webrtc;

public class AudioSource extends MediaSource {
}
