/*
 * Holds a token, a device mapping and a fetch time, with value equality over the four constructor
 * properties. cachedAt, requestId and queuedEvents are left out of equals, hashCode and toString,
 * so two instances differing only in those fields compare equal.
 */
package jwt

class ZennonixJwtInfo(
    val isAnonymous: Boolean,
    var fetchedTimeInMillis: Long,
    val mappedDeviceId: String,
    var authToken: String
) {
    var cachedAt: Long = 0L
    var requestId: String = ""
    var queuedEvents = ArrayList<String>()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZennonixJwtInfo) return false
        if (mappedDeviceId != other.mappedDeviceId) return false
        if (authToken != other.authToken) return false
        if (fetchedTimeInMillis != other.fetchedTimeInMillis) return false
        return isAnonymous == other.isAnonymous
    }

    /**
     * The hash mixes the same four fields as equals, using factor 31. authToken and
     * fetchedTimeInMillis are vars, so reassigning either one changes the hash.
     */
    override fun hashCode(): Int {
        var result = mappedDeviceId.hashCode()
        result = result * 31 + authToken.hashCode()
        result = result * 31 + fetchedTimeInMillis.hashCode()
        return result * 31 + if (isAnonymous) 1 else 0
    }

    override fun toString(): String =
        "ZennonixJwtInfo(mappedDeviceId=$mappedDeviceId, authToken=$authToken, " +
            "fetchedTimeInMillis=$fetchedTimeInMillis, isAnonymous=$isAnonymous)"
}
