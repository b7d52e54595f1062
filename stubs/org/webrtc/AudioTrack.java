/*
 * Stand-in for the WebRTC library's org.webrtc.AudioTrack: an audio track over an audio source.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, MediaType.MEDIA_TYPE_AUDIO);
    }
}
