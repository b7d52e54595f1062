/*
 * Stand-in for the WebRTC library's org.webrtc.MediaSource.
 */
package org.webrtc;

public class MediaSource {
    volatile boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
