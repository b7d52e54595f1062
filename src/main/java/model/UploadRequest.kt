package model

import app.media.TrimRange

/**
 * One picked file as the picker hands it on: its path, the caption typed for it, its MIME type,
 * whether it was marked, and the trim range chosen for a video.
 */
data class UploadRequest(
    val path: String,
    val caption: String?,
    val mimeType: String,
    val marked: Boolean?,
    val trimRange: TrimRange?
)
