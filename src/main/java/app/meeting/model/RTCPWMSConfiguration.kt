/*
 * Bundles the callbacks that register, disconnect, query and message a WMS session, together with
 * the current session id and a custom-domain flag. The extra members forward to those callbacks,
 * and equality and hashing cover every property, function values included.
 */
package app.meeting.model

class RTCPWMSConfiguration(
    val registerWMSSession: (String?, String, String, String, Int, String, HashMap<String, String>, (String, String) -> Unit, (String, Int) -> Unit) -> Unit,
    val disconnectWMSSession: (String?) -> Unit,
    val isWMSSessionConnected: (String?) -> Boolean,
    val wmsMessageDispatcher: (String?, String, Map<String, String>, String) -> Unit,
    var sessionId: String?,
    val isCustomDomain: Boolean
) {
    // The meetings client's names for the session: its id, the disconnect on dispose and the
    // connected check of a user's session.
    val id: String? get() = sessionId

    /**
     * Forwards the id passed in, not the stored sessionId, to the disconnect callback.
     */
    fun onDispose(sessionId: String?) = disconnectWMSSession(sessionId)

    /**
     * The user id is handed to the connected-check callback as its session argument.
     */
    fun isParticipantAllowed(userId: String?): Boolean = isWMSSessionConnected(userId)


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RTCPWMSConfiguration) return false

        // Function values compare with their own equals, so two configurations match only when
        // they hold equal callback objects, not merely callbacks that behave alike.
        if (registerWMSSession != other.registerWMSSession) return false
        if (disconnectWMSSession != other.disconnectWMSSession) return false
        if (isWMSSessionConnected != other.isWMSSessionConnected) return false
        if (wmsMessageDispatcher != other.wmsMessageDispatcher) return false
        if (sessionId != other.sessionId) return false
        if (isCustomDomain != other.isCustomDomain) return false

        return true
    }

    override fun hashCode(): Int {
        var result = registerWMSSession.hashCode()
        result = 31 * result + disconnectWMSSession.hashCode()
        result = 31 * result + isWMSSessionConnected.hashCode()
        result = 31 * result + wmsMessageDispatcher.hashCode()
        // sessionId is a var, so changing it changes the hash of an instance already held in a
        // hashed collection.
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + isCustomDomain.hashCode()
        return result
    }

    override fun toString(): String {
        return "RTCPWMSConfiguration(" +
                "registerWMSSession=$registerWMSSession, " +
                "disconnectWMSSession=$disconnectWMSSession, " +
                "isWMSSessionConnected=$isWMSSessionConnected, " +
                "wmsMessageDispatcher=$wmsMessageDispatcher, " +
                "sessionId=$sessionId, " +
                "isCustomDomain=$isCustomDomain)"
    }
}
