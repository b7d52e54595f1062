/*
 * Stand-in for the WebRTC library's org.webrtc.MediaStreamTrack: a track with an id, a kind, an
 * enabled flag and a live/ended state. No media flows through it.
 */
package org.webrtc;

public class MediaStreamTrack {
    public enum State {
        LIVE, ENDED
    }

    public enum MediaType {
        MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO
    }

    private final String id;
    private final MediaType type;
    private volatile boolean enabled = true;
    private volatile State state = State.LIVE;

    MediaStreamTrack(String id, MediaType type) {
        this.id = id;
        this.type = type;
    }

    public String id() {
        return id;
    }

    String kind() {
        return type == MediaType.MEDIA_TYPE_AUDIO ? "audio" : "video";
    }

    MediaType mediaType() {
        return type;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }

    @Override
    public String toString() {
        return kind() + " track " + id;
    }
}
