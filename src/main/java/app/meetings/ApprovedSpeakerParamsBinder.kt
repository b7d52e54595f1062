package app.meetings

// Binds the statement parameters of an execute call.
class ApprovedSpeakerParamsBinder(
    private val meetingId: String,
    private val userId: String,
    private val timestamp: Long,
    private val actionId: String
) : (SqlStatement) -> Unit {
    override operator fun invoke(statement: SqlStatement) {
        // Indexes start at 0 and must match the placeholder order: timestamp first, then meeting,
        // user and action ids.
        statement.bindLong(0, timestamp)
        statement.bindString(1, meetingId)
        statement.bindString(2, userId)
        statement.bindString(3, actionId)
    }
}
