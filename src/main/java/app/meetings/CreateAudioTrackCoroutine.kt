/*
 * Creates the local audio track for an upstream connection once, muted. It returns early when a
 * track already exists or record-audio permission is denied, and throws when no application
 * context is set. Otherwise it builds a source through the default data source factory and stores
 * both the source and its audio track on the connection. Creation errors are logged and rethrown.
 */
package app.meetings

import android.Manifest.permission
import app.environment.AppEnvironmentManager
import app.callback.ContentTypeException as MeetingsClientException
import app.webrtc2.AudioSourceTrack
import app.webrtc2.DataSourceFactory
import app.rtc.SigningKey
import kotlin.stackTraceToString
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope

internal class CreateAudioTrackCoroutine(private val upStreamConnection: UpStreamConnection, private val trackSuffix: Long, private val context: SigningKey) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only a non-null audioStream stops a retry, so a run that stored no audio track will try
        // again on the next call.
        if (upStreamConnection.audioStream != null) {
            return
        }
        val applicationContext = AppEnvironmentManager.applicationContext
            ?: throw MeetingsClientException(
                "Context not found! Please set the application context by invoking AppEnvironmentManager.setApplicationContext before initializing RTCPMeetingsClient.",
                null
            )
        // -1 is PackageManager.PERMISSION_DENIED, so the coroutine returns quietly and no track is
        // made.
        if (ContextCompat.checkSelfPermission(applicationContext, permission.RECORD_AUDIO) == -1) return
        try {
            // The same id names the source and looks the track up again, e.g. suffix 3 gives
            // rtcp_local_audio_track3.
            val audioTrackId = "rtcp_local_audio_track$trackSuffix"
            upStreamConnection.localTrack = DataSourceFactory.DEFAULT_CLIENT.create(audioTrackId, type = null, context)
            // If the returned track is not an AudioSourceTrack, the as? cast leaves audioStream
            // null and the log below reports created=false.
            upStreamConnection.audioStream = upStreamConnection.localTrack?.getTrack(audioTrackId) as? AudioSourceTrack
            upStreamConnection.audioStream?.setMuted(true)
            BaseMeetingsClient.logger?.logD("UpStreamConnection","Audio track created=${upStreamConnection.audioStream!=null}")
        } catch (e: Exception) {
            BaseMeetingsClient.logger?.logE("UpStreamConnection","Audio track creation failed with ${e.stackTraceToString()}")
            throw e
        }
    }

}
