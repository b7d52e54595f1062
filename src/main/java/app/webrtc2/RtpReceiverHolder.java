/*
 * Keeps the given WebRTC RtpReceiver reachable through a final field.
 */
package app.webrtc2;

import org.webrtc.RtpReceiver;

public final class RtpReceiverHolder {

    public final RtpReceiver receiver;

    public RtpReceiverHolder(RtpReceiver module, MediaTrack info) {

        this.receiver = module;

    }

}
