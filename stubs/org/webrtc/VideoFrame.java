/*
 * Stand-in for the WebRTC library's org.webrtc.VideoFrame: the size, rotation and time of a
 * captured frame. The stand-in draws nothing, so a frame carries no pixels; its own capturers make
 * none.
 */
package org.webrtc;

public class VideoFrame {
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(int width, int height, int rotation, long timestampNs) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? height : width;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    /** A frame holds no buffer, so there is nothing to free. */
    public void release() {
    }
}
