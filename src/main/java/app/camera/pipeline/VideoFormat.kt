package app.camera.pipeline

/**
 * The camera format a local video track asks for: its width and frame rate. The camera's closest
 * supported format is used (CameraSource), so these are wishes, not guarantees.
 */
data class VideoFormat(val width: Int, val frameRate: Int)
