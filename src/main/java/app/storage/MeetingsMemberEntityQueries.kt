package app.storage

/** The member table's SQL helpers: the "(?, ?, ...)" list of [count] placeholders for an IN clause. */
object MeetingsMemberEntityQueries {
    fun createArguments(count: Int): String = (1..count).joinToString(", ", "(", ")") { "?" }
}
