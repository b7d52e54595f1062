/*
 * Creates the local camera track once, wraps it with a sink for the connection holder, and returns
 * that wrapper. Repeat calls, or a denied camera permission, return whatever wrapper the holder
 * already has, which may be null. A missing application context throws, and any failure during
 * creation is logged and rethrown, leaving fields already assigned in place.
 */
package app.meetings

import androidx.core.content.ContextCompat
import app.callback.ContentTypeException
import app.camera.pipeline.VideoFormat
import meeting.MeetingVideo
import app.environment.AppEnvironmentManager as AppEnvironment
import app.webrtc2.DataSourceFactory
import app.webrtc2.LocalVideoTrack
import com.zoho.rtcp_core.rtcp.VideoSink
import kotlinx.coroutines.CoroutineScope

class CreateLocalVideoTrackCoroutine(private val connectionHolder: UpStreamConnection,
                                     private val meetingParams: VideoFormat,
                                     private val mediaConnectionMode: Boolean,
                                     private val timeout: Long,
                                     private val flag: Boolean,
                                     private val onStart: () -> Unit,
                                     private val onStop: () -> Unit) {

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        if (connectionHolder.videoStream != null) {
            return connectionHolder.videoSinkHolder
        }
        val context = AppEnvironment.context
            ?: throw ContentTypeException(
                "Context not found! Please set the application context by invoking AppEnvironmentManager.setApplicationContext before initializing RTCPMeetingsClient.",
                null)
        // -1 is PERMISSION_DENIED, so without the camera permission no track is made and no
        // callback runs.
        if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == -1) {
            return connectionHolder.videoSinkHolder
        }
        connectionHolder.mute = mediaConnectionMode
        try {
            // The same name is used to create the session and to fetch its track; a timeout of
            // 5000 gives rtcp_local_video_track5000.
            val trackName = "rtcp_local_video_track" + timeout
            connectionHolder.capturerSession = DataSourceFactory.DEFAULT_CLIENT.create(trackName, meetingParams)
            // A track that is not a LocalVideoTrack becomes null, and the steps below then skip it.
            connectionHolder.videoStream = connectionHolder.capturerSession?.getTrack(trackName) as? LocalVideoTrack
            val sink = VideoSink("", null, null, false)
            connectionHolder.videoStream?.setEnabled(flag)
            connectionHolder.videoStream?.addSink(sink)
            val track = connectionHolder.videoStream
            // When the track is absent the wrapper is null, yet onStart still runs; a track whose
            // source is null counts as not a screencast.
            connectionHolder.videoSinkHolder = if (track == null) {
                null
            } else {
                val isScreencast = track.source?.isScreencast() == true
                MeetingVideo(track, sink.getVideoSinkDetails(), sink, isScreencast = isScreencast)
            }
            onStart()
            // A stop listener is registered on every successful pass, and each one calls onStop.
            DataSourceFactory.DEFAULT_CLIENT.registerStopListener { onStop() }
            BaseMeetingsClient.logger?.logD("UpStreamConnection",
                "Video track created=" + (connectionHolder.videoSinkHolder != null))
            return connectionHolder.videoSinkHolder
        } catch (e: Exception) {
            BaseMeetingsClient.logger?.logE("UpStreamConnection",
                "Video track creation failed with " + e.stackTraceToString())
            throw e
        }
    }
}
