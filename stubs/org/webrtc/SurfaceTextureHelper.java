/*
 * Stand-in for the WebRTC library's org.webrtc.SurfaceTextureHelper: the thread on which a
 * capturer would hand over its camera textures. No textures arrive in the stand-in.
 */
package org.webrtc;

import android.os.HandlerThread;

public class SurfaceTextureHelper {
    private final HandlerThread thread;

    private SurfaceTextureHelper(HandlerThread thread) {
        this.thread = thread;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new SurfaceTextureHelper(thread);
    }

    /** No texture listener is ever started, so there is nothing to stop. */
    public void stopListening() {
    }

    public void dispose() {
        thread.quitSafely();
    }
}
