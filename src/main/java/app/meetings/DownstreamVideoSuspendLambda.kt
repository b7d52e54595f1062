/*
 * Attaches a received remote video track to a new VideoSink and stores it in the owner's
 * streamsById map under the event's first stream id. For screen share, every earlier entry's mute
 * detector is stopped and the map is cleared. A first-frame hook is also set, which launches
 * MeetingSessionLambda on the owner's scope. For other stream types, only an earlier entry with
 * the same id is stopped and replaced. A debug line then reports whether the id is now in the map.
 */
package app.meetings

import app.webrtc2.Stream as StreamEntry
import app.webrtc2.RtpReceiverHolder as StreamReceiver
import app.webrtc2.VideoTrackBase as VideoDownstream
import app.webrtc2.TrackEvent
import meeting.MeetingVideo as DownstreamEntry
import org.webrtc.VideoTrack
import com.zoho.rtcp_core.rtcp.VideoSink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.webrtc.RtpTransceiver

public suspend fun CoroutineScope.downstreamVideo(
    request: TrackEvent,
    owner: DownStreamConnection
) {
    val sink: VideoSink
    val streamType = owner.streamType
    val streams = owner.streamsById
    // Only the first stream of the event is used; an empty list throws here.
    val streamId = (request.streams as ArrayList<StreamEntry>)[0].streamId
    val identifier = owner.requestBuilder.invoke(streamId)
    sink = VideoSink(
        streamId,
        identifier,
        request.receiver as StreamReceiver,
        streamType == StreamType.SCREEN_SHARE
    )
    if (streamType == StreamType.SCREEN_SHARE) {
        owner.meetingListener?.onError(streamId)
        // Detectors are stopped before the clear, because once the entries are gone their sinks
        // can no longer be reached from the map.
        for (entry in streams.values) {
            entry.sink.stopMuteDetector()
        }

        streams.clear()
        // The launch goes to owner.coroutineScope on the IO dispatcher, so the hook's work is not
        // tied to the scope that runs this function.
        sink.onFirstFrameReceived = { owner.coroutineScope.launch(Dispatchers.IO) { MeetingSessionLambda(0, owner).run() } }
    } else if (streams.containsKey(streamId)) {
        val entry = streams[streamId]
        entry?.sink?.stopMuteDetector()
        streams.remove(streamId)
    }
    val transceiver = request.transceiver
    (transceiver as RtpTransceiver).receiver
    val wrapper = request.track
    val downstream = wrapper as? VideoDownstream
    // A track that is not a VideoTrackBase gets no sink and no map entry.
    if (downstream == null) {
        streams.toString()
        downstream.toString()
        return
    }
    (downstream.track as VideoTrack).addSink(sink)
    // The details are read after addSink, so they describe the sink as attached to this track.
    val details = sink.getVideoSinkDetails()
    streams[streamId] = DownstreamEntry(
        mediaMixer = downstream,
        details = details,
        sink = sink
    )
    val createdPrefix = "Downstream video created for streamId="
    val videoLabel = ", meetingVideo="
    val created = owner.streamsById.get(streamId)
    val logger = BaseMeetingsClient.logger
    if (logger != null) {
        logger.logD(
            "DownStreamConnection",
            createdPrefix + streamId + videoLabel + (created != null)
        )
    }
    streams.toString()
    downstream.toString()
}
