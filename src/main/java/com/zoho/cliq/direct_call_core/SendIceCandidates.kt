/*
 * Sends this side's ICE candidates for the active call, optionally keeping only relay candidates
 * and optionally encrypting them. Candidates are filtered, turned into JSON objects, checked
 * against the active call and its remote user, then either encrypted as one payload or kept as a
 * plain list before `remoteDataSource.sendIceCandidates` is called with the synced server time.
 * Every early exit and failure is only logged, so callers never get an error back.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.IceCandidate

internal suspend fun CallRepository.sendIceCandidates(
    scope: CoroutineScope,
    iceCandidates: ArrayList<IceCandidate>,
    reconnectionId: Int,
) {
    try {
        // Apply filtering if client-level forced TURN is enabled
        val filteredCandidates = iceCandidates.filter { candidate ->
            val featureConfig = builder.featureConfig
            if (featureConfig != null && featureConfig.isClientLevelForceTurnEnabled) {
                // Filter out candidates that are not relay
                candidate.sdp?.contains("relay") == true
            } else {
                // No filtering, include all candidates
                true
            }
        }

        // Each JSON object uses the keys candidate, sdpMid and sdpMLineIndex, in the same order as
        // the filtered candidates.
        val candidatesArray = arrayListOf<JSONObject>().apply {
            filteredCandidates.forEach { candidate ->
                val candidateJson = JSONObject()
                candidateJson.put("candidate", candidate.sdp)
                candidateJson.put("sdpMid", candidate.sdpMid)
                candidateJson.put("sdpMLineIndex", candidate.sdpMLineIndex)
                add(candidateJson)
            }
        }

        // Check if there are any candidates to send after filtering
        if (candidatesArray.isEmpty()) {
            callLogD(scope, "No ICE candidates to send after filtering")
            return
        }

        val callId =
            activeCallId ?: run {
                callLogD(scope, "Cannot send ICE candidates: activeCallId is null")
                return
            }

        // The remote user id is needed to encrypt, but a missing user stops the send even when
        // E2EE is off.
        val remoteUserEntity = localDataSource.getRemoteUser(callId)
        val remoteUserId = remoteUserEntity?.userId
        if (remoteUserId == null) {
            callLogD(scope, "remoteUserId not available for ICE candidates encryption")
            return
        }

        // Encrypt ICE candidates if E2EE is enabled
        val encryptedIceCandidates: String? = run {
            val featureConfig = builder.featureConfig
            // Encryption needs all three conditions. If encryptData throws, or returns null, the
            // candidates are not sent.
            if (featureConfig?.isE2EEEnabled == true && isE2EEForRemoteUserEnabled && e2EeHandler != null) {
                try {
                    val iceCandidatesPayload = JSONObject().apply {
                        // All candidates go into one JSON payload of the form {"ice_candidates":
                        // [...]}, and its string form is what gets encrypted.
                        put("ice_candidates", JSONArray(candidatesArray))
                    }
                    val payloadStr = iceCandidatesPayload.toString()
                    val encrypted = e2EeHandler?.encryptData(payloadStr, remoteUserId, callId)
                    callLogD(scope, "ICE candidates encrypted successfully")
                    encrypted
                } catch (e: Exception) {
                    callLogD(scope, "Failed to encrypt ICE candidates: ${e.message}")
                    null
                }
            } else {
                null
            }
        }

        // This is the same test used for encryption above. When it fails, the encrypted value is
        // null on purpose and the code goes on to send plain candidates.
        if (encryptedIceCandidates == null && builder.featureConfig?.isE2EEEnabled == true &&
            isE2EEForRemoteUserEnabled && e2EeHandler != null
        ) {
            callLogD(scope, "ICE candidates not sent: encryption is required but unavailable")
            return
        }

        // Use empty list if encrypted, otherwise use original array
        val iceCandidatesToSend = if (encryptedIceCandidates != null) {
            arrayListOf<JSONObject>()
        } else {
            ArrayList(candidatesArray)
        }

        val currentTimeInMillis = builder.syncedServerTime()
        // The key is only looked up for an encrypted send. The plain path sends both the encrypted
        // string and the key as null.
        val encryptionKey: String? = if (encryptedIceCandidates != null) {
            e2EeHandler?.getEncryptionKey(remoteUserId, callId)?.toString()
        } else {
            null
        }

        // The request has two shapes: encrypted means an empty list plus the ciphertext and key,
        // and plain means the candidate list with both of those set to null.
        val result: Result<Any?> = remoteDataSource.sendIceCandidates(
            callId = callId,
            reconnectionId = reconnectionId,
            iceCandidates = iceCandidatesToSend,
            currentTimeInMillis = currentTimeInMillis,
            encryptedIceCandidates = encryptedIceCandidates,
            encryptionKey = encryptionKey
        )

        // An error result is only logged and the send is not retried.
        if (result.status == Result.Status.ERROR) {
            callLogD(scope, "Failed to send ICE candidates: ${result.message}")
        }
    } catch (e: Exception) {
        callLogD(scope, "Exception in sendIceCandidates: ${e.message}")
    }
}
