/*
 * Stand-in for the WebRTC library's org.webrtc.RtpSender: sends one local track (none flows) and
 * keeps its parameters.
 */
package org.webrtc;

public class RtpSender {
    volatile MediaStreamTrack track;
    private RtpParameters parameters = new RtpParameters();

    RtpSender(MediaStreamTrack track) {
        this.track = track;
        parameters.encodings.add(new RtpParameters.Encoding());
    }

    public MediaStreamTrack track() {
        return track;
    }

    public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
        this.track = track;
        return true;
    }

    public synchronized RtpParameters getParameters() {
        return parameters;
    }

    public synchronized boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters;
        return true;
    }
}
