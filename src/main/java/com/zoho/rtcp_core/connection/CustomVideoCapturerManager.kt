package com.zoho.rtcp_core.connection

import org.webrtc.VideoCapturer

/*
* VideoCapturer is an interface used to handle video capture from devices.
* Manager class used to hold external implementation of VideoCapturer by the developer
* */
object CustomVideoCapturerManager {
    internal var externalVideoCapturer: VideoCapturer? = null
        private set
    internal var frontCamDeviceName:String? = null
        private set
    internal var backCamDeviceName:String? = null
        private set
    internal var isFrontCam = true
        private set

    /**
     * Replaces any previously set capturer and camera names together.
     */
    fun setVideoCapturer(
        videoCapturer: VideoCapturer,
        frontCamDeviceName: String?,
        backCamDeviceName: String?,
        defaultFrontCam: Boolean
    ) {
        externalVideoCapturer = videoCapturer
        this.frontCamDeviceName = frontCamDeviceName
        this.backCamDeviceName = backCamDeviceName
        // Front camera is the default only if a front device name was given. A null name falls
        // back to the back camera even when defaultFrontCam is true.
        isFrontCam = defaultFrontCam && frontCamDeviceName != null
    }
}
