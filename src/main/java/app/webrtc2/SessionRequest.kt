package app.webrtc2

import app.camera.pipeline.VideoFormat
import crypto.sign.SignerConfig

/**
 * One request for local media: the id its stream and tracks get, and for each kind whether it is
 * wanted and what it is asked for with.
 */
class SessionRequest(
    val audio: Boolean,
    val streamId: String,
    val video: Boolean,
    val audioRequest: SignerConfig?,
    val videoFormat: VideoFormat?
)
