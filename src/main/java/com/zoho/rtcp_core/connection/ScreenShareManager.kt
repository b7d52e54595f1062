package com.zoho.rtcp_core.connection

import android.content.Intent
import android.media.projection.MediaProjection
import org.webrtc.ScreenCapturerAndroid

/*
* Manager class of Screen sharing and projection - to handle screen capturer in rtc context
 * */
object ScreenShareManager {
    private var screenCapturer: ScreenCapturerAndroid? = null

    internal fun getScreenCapturerAndroid(): ScreenCapturerAndroid {
        // Throws until configureScreenSharing has been called, and again after dispose.
        return screenCapturer?:throw NullPointerException("ScreenShareComponents not found! Please set the screen share components by invoking ScreenShareManager.configureScreenSharing")
    }
    fun configureScreenSharing(mediaProjectionPermissionResultData:Intent,mediaProjectionCallback: MediaProjection.Callback){
        // A capturer left by an earlier call is replaced here without being disposed.
        screenCapturer = ScreenCapturerAndroid(mediaProjectionPermissionResultData,mediaProjectionCallback)
    }
    // The name its Java caller (app.webrtc2.CaptureTask) links against.
    @JvmName("dispose\$meeting_core_release")
    internal fun dispose(){
        // Nulling after dispose means a later capture needs a fresh configureScreenSharing call.
        screenCapturer?.dispose()
        screenCapturer=null
    }
}
