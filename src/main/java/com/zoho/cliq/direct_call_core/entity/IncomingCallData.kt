package com.zoho.cliq.direct_call_core.entity

import org.json.JSONObject

/**
 * Represents an incoming call with metadata about caller, callee, and connection policy.
 */
data class IncomingCallData(
    val callType: CallType,
    val startTime: Long,
    val callerId: String,
    val calleeId: String,
    val callerName: String?,
    val calleeName: String?,
    val callerDescription: String?,
    val credentials: JSONObject,
    val callerClientSupport: ClientSupport,
    val reconnectPolicy: ReconnectionPolicy,
    val offerDescription: String?,
    val compressedOfferDescription: String?,
    val encryptedPayload: String?,
    val encryptedKeys: String?
) {
    init {
        // Construction throws IllegalArgumentException if either ID is empty or whitespace-only,
        // or if startTime is zero or negative, so no instance ever holds such values.
        require(callerId.isNotBlank()) { "Caller ID cannot be blank" }
        require(calleeId.isNotBlank()) { "Callee ID cannot be blank" }
        require(startTime > 0) { "Start time must be positive" }
    }

    /**
     * Validates if the incoming call data has all required fields.
     *
     * @return true if the data is valid, false otherwise
     */
    fun isValid(): Boolean {
        // Repeats the init checks, so every constructed instance returns true here.
        return callerId.isNotBlank()
                && calleeId.isNotBlank()
                && startTime > 0
    }
}
