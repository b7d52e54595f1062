package meeting

import app.webrtc2.VideoTrackBase
import com.zoho.rtcp_core.rtcp.VideoSink
import org.webrtc.VideoTrack
import stats.VideoSinkDetails

/**
 * A video of the meeting as the SDK hands it out: the track it comes from ([mediaMixer]), what its
 * sink reported ([details]) and the sink that views attach to ([sink]).
 */
class MeetingVideo(val mediaMixer: VideoTrackBase, val details: VideoSinkDetails?, val sink: VideoSink) {
    /** Set for the local camera, whose picture is shown mirrored. */
    var mirrored: Boolean = false

    /** The local track's video: mirrored unless it is a screencast. */
    constructor(mediaMixer: VideoTrackBase, details: VideoSinkDetails?, sink: VideoSink, isScreencast: Boolean) :
        this(mediaMixer, details, sink) {
        mirrored = !isScreencast
    }

    val videoSink: VideoSink
        get() = sink

    val videoRenderer: VideoSink
        get() = sink

    val isCameraEnabled: Boolean
        get() = mirrored

    val source: VideoTrack
        get() = mediaMixer.track as VideoTrack
}

/** The member's video, as the stage players read it; null until the member's stream is received. */
val app.meeting.model.RTCPMeetingsMember.mediaStatus: MeetingVideo?
    get() = extras?.video

/** The same video, under the name the side-stage tiles read. */
val app.meeting.model.RTCPMeetingsMember.streamManager: MeetingVideo?
    get() = extras?.video
