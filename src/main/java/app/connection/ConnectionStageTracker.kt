package app.connection

/** Times of the meeting's connection stages and signalling events, in wall-clock milliseconds. */
object ConnectionStageTracker {
    /** An event's own time, or now when the event carries none. */
    @JvmStatic
    fun toTimestamp(time: Long?): Long = time ?: System.currentTimeMillis()
}
