package app.errors

import app.callback.ContentTypeException
import app.webrtc2.VideoTrackConstraints

/** Errors of the capture layer. */
object ErrorFactory {
    /** The camera reports no format that meets [constraints]. */
    @JvmStatic
    fun unsatisfiedConstraints(constraints: VideoTrackConstraints): ContentTypeException =
        ContentTypeException("No camera format satisfies $constraints", 5)
}
