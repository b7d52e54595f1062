package meeting

import com.zoho.rtcp_core.rtcp.VideoSink
import org.webrtc.VideoTrack

/**
 * A video the meeting screens draw: the track whose frames are shown ([source]), and the sink that
 * takes them from the track and hands them to the views set as its targets. [isCameraEnabled]
 * is whether the video comes from the device camera, whose picture is mirrored by default;
 * [mirrored] is the mirroring the secondary renderers use.
 */
class MeetingVideo(
    val source: VideoTrack,
    val videoSink: VideoSink,
    val isCameraEnabled: Boolean,
    val mirrored: Boolean,
) {
    /** The sink the main renderer targets: the same sink that takes the track's frames. */
    val videoRenderer: VideoSink
        get() = videoSink

    /** The sink, under the name the upstream connection reads. */
    val sink: VideoSink
        get() = videoSink
}

/** The member's video, as the stage players read it; null until the member's stream is received. */
val app.meeting.model.RTCPMeetingsMember.mediaStatus: MeetingVideo?
    get() = extras?.video

/** The same video, under the name the side-stage tiles read. */
val app.meeting.model.RTCPMeetingsMember.streamManager: MeetingVideo?
    get() = extras?.video
