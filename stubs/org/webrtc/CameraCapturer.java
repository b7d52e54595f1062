/*
 * Part of the stand-in for the WebRTC library (org.webrtc): the camera capturer that
 * Camera2Enumerator makes. It opens no camera and produces no frames; it reports opening, closing
 * and switching between the enumerator's cameras to its handlers.
 */
package org.webrtc;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private boolean initialized;
    private boolean capturing;

    CameraCapturer(CameraEnumerator enumerator, String cameraName, CameraEventsHandler eventsHandler) {
        this.enumerator = enumerator;
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver) {
        // The helper and the observer are ignored here, so no frame ever reaches the observer.
        // WebRTC's capturer delivers each camera frame to it.
        initialized = true;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (!initialized) {
            throw new IllegalStateException("CameraCapturer must be initialized before startCapture");
        }
        if (capturing) {
            return;
        }
        if (!Arrays.asList(enumerator.getDeviceNames()).contains(cameraName)) {
            if (eventsHandler != null) {
                eventsHandler.onCameraError("Camera " + cameraName + " does not exist");
            }
            return;
        }
        capturing = true;
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(cameraName);
        }
    }

    @Override
    public synchronized void stopCapture() {
        if (capturing) {
            capturing = false;
            if (eventsHandler != null) {
                eventsHandler.onCameraClosed();
            }
        }
    }

    /**
     * This body is empty. WebRTC's capturer restarts capture with the new format.
     */
    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /** Moves to the next camera the enumerator lists. */
    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String next;
        synchronized (this) {
            List<String> names = Arrays.asList(enumerator.getDeviceNames());
            if (names.size() < 2) {
                next = null;
            } else {
                next = names.get((names.indexOf(cameraName) + 1) % names.size());
                cameraName = next;
            }
        }
        if (switchEventsHandler == null) {
            return;
        }
        if (next == null) {
            switchEventsHandler.onCameraSwitchError("No camera to switch to.");
        } else {
            switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(next));
        }
    }
}
