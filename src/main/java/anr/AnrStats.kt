/*
 * Holds one ANR record's stored columns. Equality, hashing and the string form use only
 * deviceRowId, userRowId and timeStamp, so two records that differ only in rowId, crashJson or the
 * retry fields compare equal.
 */
package anr

class AnrStats(
    val deviceRowId: Int,
    val userRowId: Int,
    val timeStamp: Long
) {
    var rowId = 0
    var crashJson = ""
    var syncFailedCounter = 0
    var sessionStartTime = 0L
    var retryCount = 0
    var firstAttemptTimestamp = 0L
    var lastAttemptTimestamp: Long = 0L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnrStats) return false

        if (deviceRowId != other.deviceRowId) return false
        if (userRowId != other.userRowId) return false
        if (timeStamp != other.timeStamp) return false

        return true
    }

    override fun hashCode(): Int {
        // This hashes the same three fields that equals compares, each multiplied by 31, so
        // records that are equal also hash alike.
        var result = deviceRowId.hashCode()
        result = 31 * result + userRowId.hashCode()
        result = 31 * result + timeStamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "ANRStats(deviceRowId=$deviceRowId, " +
            "userRowId=$userRowId, " +
            "timeStamp=$timeStamp)"
    }
}
