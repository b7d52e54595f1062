package com.zoho.cliq.direct_call_core.util

import android.content.Context
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.VideoCapturer

/**
 * Holds the camera capturer of the direct call: made for the front camera (else the first camera
 * the device lists), switched between front and back, stopped, and forgotten on reset.
 */
object CameraCapturerUtil {
    private var cameraCapturer: CameraVideoCapturer? = null

    /**
     * Null when the device lists no camera.
     */
    fun createCameraCapture(context: Context): VideoCapturer? {
        val enumerator = Camera2Enumerator(context)
        val deviceNames = enumerator.deviceNames
        val deviceName = deviceNames.firstOrNull { enumerator.isFrontFacing(it) } ?: deviceNames.firstOrNull() ?: return null
        cameraCapturer = enumerator.createCapturer(deviceName, null)
        return cameraCapturer
    }

    fun switchFrontAndBackCamera(handler: CameraVideoCapturer.CameraSwitchHandler) {
        cameraCapturer?.switchCamera(handler)
    }

    fun stopCapturer() {
        cameraCapturer?.stopCapture()
    }

    /**
     * Forgets the capturer; its owner stops and disposes it.
     */
    fun resetCameraCapturer() {
        cameraCapturer = null
    }
}
