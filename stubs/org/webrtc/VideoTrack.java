/*
 * Stand-in for the WebRTC library's org.webrtc.VideoTrack: keeps the sinks that renderers attach
 * and hands them the frames of its source while it is enabled.
 */
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();

    VideoTrack(String id) {
        super(id, MediaType.MEDIA_TYPE_VIDEO);
    }

    void deliver(VideoFrame frame) {
        if (enabled() && state() == State.LIVE) {
            for (VideoSink sink : sinks) {
                sink.onFrame(frame);
            }
        }
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        sinks.addIfAbsent(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    @Override
    public void dispose() {
        sinks.clear();
        super.dispose();
    }
}
