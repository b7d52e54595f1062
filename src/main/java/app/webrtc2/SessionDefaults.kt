/*
 * The meetings SDK's local-media factory (DataSourceFactory.DEFAULT_CLIENT): opens the camera and
 * microphone tracks that a connection sends, on the process-wide peer-connection factory. The
 * activity that shows a call starts it with its CameraEventListener, to which every camera it opens
 * reports; a camera that disconnects also runs the stop listener that the video track job left.
 */
package app.webrtc2

import app.camera.pipeline.VideoFormat
import com.zoho.rtcp_core.connection.WebRtc
import crypto.sign.SignerConfig
import org.webrtc.MediaConstraints

open class SessionDefaults {
    /** Camera events from here on go to [listener]. */
    fun start(listener: CameraEventListener) {
        cameraListener = listener
    }

    /** [listener] runs when an opened camera disconnects; a later call replaces it. */
    fun registerStopListener(listener: () -> Unit) {
        stopListener = listener
    }

    /**
     * Opens a stream [trackId] with a camera track when [type] is given and a microphone track when
     * [audio] is given, each track under the same id.
     */
    fun create(trackId: String, type: VideoFormat?, audio: SignerConfig? = null): Stream =
        open(SessionRequest(audio != null, trackId, type != null, audio, type))

    private fun open(request: SessionRequest): Stream {
        val format = request.videoFormat
        val constraints = MediaStreamConstraints(
            if (request.audio) AudioTrackConstraints(request.streamId, null, null, null, null) else null,
            if (request.video) VideoTrackConstraints(request.streamId, null, format?.frameRate, null, format?.width) else null
        )
        val factory = WebRtc.peerConnectionFactory
        val stream = Stream(null, request.streamId)
        constraints.audio?.let { audio ->
            // No processing constraint is set, so the library's defaults apply.
            val source = factory.createAudioSource(MediaConstraints())
            stream.addTrack(AudioSourceTrack(factory.createAudioTrack(audio.trackId, source), source))
        }
        constraints.video?.let { video ->
            val source = factory.createVideoSource(false)
            val camera = CameraSource(video, source, null)
            camera.listener = cameraEvents
            // The track starts the camera as it is made.
            stream.addTrack(LocalVideoTrack(factory.createVideoTrack(video.trackId, source), camera))
        }
        return stream
    }

    companion object {
        @JvmField
        val DEFAULT = SessionDefaults()

        // One camera listener and one stop listener for the process, whichever instance set them.
        @Volatile
        private var cameraListener: CameraEventListener? = null

        @Volatile
        private var stopListener: (() -> Unit)? = null

        private val cameraEvents = object : CameraEventListener {
            override fun onCameraConnect() {
                cameraListener?.onCameraConnect()
            }

            override fun onCameraError(message: String) {
                cameraListener?.onCameraError(message)
            }

            override fun onCameraDisconnect() {
                cameraListener?.onCameraDisconnect()
                stopListener?.invoke()
            }
        }
    }
}

/** The factory under the name Defaults reads it by. */
object LocalMediaTrackFactory : SessionDefaults()
