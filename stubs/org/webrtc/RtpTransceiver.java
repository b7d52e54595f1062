/*
 * Stand-in for the WebRTC library's org.webrtc.RtpTransceiver: one media section of a peer
 * connection, with its sender and receiver.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpTransceiver {
    private final MediaStreamTrack.MediaType mediaType;
    private final RtpSender sender;
    private final RtpReceiver receiver;
    /** Set when the section first appears in an offer or answer. */
    String mid;
    /** Stream ids the sender's track is sent under. */
    final List<String> streamIds = new ArrayList<>();
    /** SSRC of what the sender sends, and of what the remote side sends here. */
    final long ssrc;
    long remoteSsrc;
    /** Stream ids under which the receiver's track was announced to the observer; null if not. */
    List<String> announcedStreams;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpSender sender, RtpReceiver receiver, long ssrc) {
        this.mediaType = mediaType;
        this.sender = sender;
        this.receiver = receiver;
        this.ssrc = ssrc;
    }

    public MediaStreamTrack.MediaType getMediaType() {
        return mediaType;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }

    String kind() {
        return mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO ? "audio" : "video";
    }

    @Override
    public String toString() {
        return "RtpTransceiver(" + mid + ", " + kind() + ")";
    }
}
