package app.webrtc2

import org.webrtc.RtpTransceiver

/** A track a peer connection received: its receiver, the streams it came in, and its transceiver. */
class TrackEvent(
    val receiver: RtpReceiverHolder,
    val streams: List<Stream>,
    val transceiver: RtpTransceiver,
    val track: MediaTrack?
)
