/*
 * Video capture settings that default to 1280x720 at 30 fps.
 */
package app.meeting.model

data class VideoCaptureSpec(
    val width: Int = 1280,
    val height: Int = 720,
    val fps: Int = 30,
    val bitrate: Int? = null
)
