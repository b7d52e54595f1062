/*
 * Stand-in for the WebRTC library's org.webrtc.CapturerObserver: the link from a capturer to its
 * video source, handed each captured frame.
 */
package org.webrtc;

public interface CapturerObserver {
    void onFrameCaptured(VideoFrame frame);
}
