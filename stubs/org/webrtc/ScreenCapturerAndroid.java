/*
 * Stand-in for the WebRTC library's org.webrtc.ScreenCapturerAndroid: a screen capturer made from
 * the media-projection permission result. It starts no projection and produces no frames; it
 * starts, stops and is disposed as a capturer is.
 */
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    private boolean initialized;
    private boolean disposed;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData,
            MediaProjection.Callback mediaProjectionCallback) {
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new RuntimeException("capturer is disposed.");
        }
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver) {
        checkNotDisposed();
        initialized = true;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        checkNotDisposed();
        if (!initialized) {
            throw new IllegalStateException("ScreenCapturerAndroid must be initialized before startCapture");
        }
    }

    @Override
    public synchronized void stopCapture() {
        checkNotDisposed();
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        checkNotDisposed();
    }

    @Override
    public synchronized void dispose() {
        disposed = true;
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
