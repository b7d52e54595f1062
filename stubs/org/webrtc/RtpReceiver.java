/*
 * Stand-in for the WebRTC library's org.webrtc.RtpReceiver: receives one remote track. The RTP
 * header callback is a member of the custom build the app uses; no RTP packets arrive in the
 * stand-in, so it is kept and never called.
 */
package org.webrtc;

public class RtpReceiver {
    /** Told the frame count, size, RTP timestamp and header extension of each received frame. */
    public interface RtpHeaderCallback {
        void onRtpHeaderReceived(long frameCount, int width, int height, long rtpTimestamp, byte[] extension);
    }

    private final String id;
    private final MediaStreamTrack track;
    volatile RtpHeaderCallback rtpHeaderCallback;

    RtpReceiver(String id, MediaStreamTrack track) {
        this.id = id;
        this.track = track;
    }

    public String id() {
        return id;
    }

    public MediaStreamTrack track() {
        return track;
    }

    public void setRtpHeaderCallback(RtpHeaderCallback callback) {
        rtpHeaderCallback = callback;
    }
}
