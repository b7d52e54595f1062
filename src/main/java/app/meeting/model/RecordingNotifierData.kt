/*
 * Reports a recording status change with the id and name of the user who made it, and compares,
 * hashes and prints all three values.
 */
package app.meeting.model

class RecordingNotifierData(
    val actionStatus: RecordingStatus,
    val actionUserId: String,
    private val actionUserName: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordingNotifierData) return false

        if (actionStatus != other.actionStatus) return false
        if (actionUserId != other.actionUserId) return false
        // The user name is private yet still decides equality, so two notices with the same user
        // id but different names are unequal.
        if (actionUserName != other.actionUserName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = actionStatus.hashCode()
        result = 31 * result + actionUserId.hashCode()
        result = 31 * result + actionUserName.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecordingNotifierData(status=$actionStatus, actionUserId=$actionUserId, actionUserName=$actionUserName)"
    }
}
