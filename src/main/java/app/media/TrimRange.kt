package app.media

/**
 * The part of a video kept by the trimmer, in milliseconds from its start.
 */
data class TrimRange(val startMs: Long, val endMs: Long)
