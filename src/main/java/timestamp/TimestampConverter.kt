package timestamp

/** Turns a time span into a timestamp. */
interface TimestampConverter {
    fun toTimestamp(span_microsec: Long): Long
}
