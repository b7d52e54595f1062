/*
 * One media entry: file path, type code, size, duration, date.
 */
package app.camera2

data class GalleryItem(
    val path: String,
    val type: Int,
    val size: Long,
    val duration: Long?,
    val durationFormatted: String?,
    val date: Long
)
