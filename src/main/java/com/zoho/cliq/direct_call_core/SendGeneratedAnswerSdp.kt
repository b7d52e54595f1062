/*
 * Sends the locally generated answer SDP for the active call to the server, with end-to-end
 * encryption when required. It looks up the active call and remote user. When both the feature
 * config and the remote user have E2EE on, it encrypts the answer into a JSON payload. It then
 * picks the endpoint: a reconnection or renegotiation answer, or the initial call answer. On a
 * successful initial answer it stores the caller's client support and passes the response to the
 * offer handler unless the offer was already processed.
 */
package com.zoho.cliq.direct_call_core

import com.google.gson.Gson
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal suspend fun CoroutineScope.sendGeneratedAnswerSdp(
    repository: CallRepository,
    reconnectionId: Int,
    isRenegotiate: Boolean,
    answer: String,
    trackDetails: JSONObject
) {
    try {
        // Without an active call id there is no call to answer, so the function logs and returns.
        val callId = repository.activeCallId ?: run {
            callLogD(this, "Cannot send answer SDP: activeCallId is null")
            return
        }
        
        // The remote user id is the encryption recipient, but it is required even when E2EE is
        // off.
        val remoteUserId = repository.localDataSource.getRemoteUser(callId)?.userId
        if (remoteUserId == null) {
            callLogD(this, "remoteUserId not available for answer SDP encryption")
            return
        }
        
        var finalSdp: String? = answer
        var encryptedSdp: String? = null
        
        val featureConfig = repository.builder.featureConfig
        // A null featureConfig counts as E2EE disabled, because the comparison with true fails.
        val isE2EERequired = featureConfig?.isE2EEEnabled == true && repository.isE2EEForRemoteUserEnabled
        if (isE2EERequired) {
            repository.e2EeHandler?.let { e2eeHandler ->
                try {
                    val answerJson = JSONObject().apply {
                        put("type", "answer")
                        put("sdp", answer)
                    }
                    val rawData = JSONObject().apply {
                        put("answer_description", answerJson)
                    }.toString()
                    
                    encryptedSdp = e2eeHandler.encryptData(rawData, remoteUserId, callId)
                    // Plain SDP is dropped only when encryption returns a value, so exactly one of
                    // finalSdp and encryptedSdp is sent.
                    if (encryptedSdp != null) {
                        finalSdp = null
                    }
                    callLogD(this, "SDP encrypted successfully for answer")
                } catch (e: Exception) {
                    callLogD(this, "Failed to encrypt answer SDP: ${e.message}")
                }
            }
            // If encryption was required but the handler is missing, throws or returns null,
            // nothing is sent rather than falling back to plaintext.
            if (encryptedSdp == null) {
                callLogD(this, "Answer SDP not sent: E2EE is enabled but encryption is unavailable")
                return
            }
        }
        
        // Get encryption key for answer
        var answerEncryptionKey: String? = null
        // A key is fetched only alongside an encrypted payload and is sent as iceEncryptionKey.
        if (encryptedSdp != null) {
            repository.e2EeHandler?.let { e2eeHandler ->
                answerEncryptionKey = e2eeHandler.getEncryptionKey(remoteUserId, callId)?.toString()
            }
        }
        
        
        // Example: reconnectionId 3 or isRenegotiate true uses sendAnswerSdp. Only reconnectionId
        // 0 without renegotiation counts as the first answer through answerCall.
        val result = if (reconnectionId != 0 || isRenegotiate) {
            repository.remoteDataSource.sendAnswerSdp(
                callId,
                finalSdp,
                trackDetails,
                reconnectionId,
                isRenegotiate, 
                isCompressionEnabled =  repository.builder.featureConfig?.isSDPCompressionEnabled?: false,
                syncedServerTime = repository.builder.syncedServerTime.invoke(),
                clientSupport = repository.localUserClientSupport,
                encryptedSdp = encryptedSdp,
                iceEncryptionKey = answerEncryptionKey
            )
        } else {
            repository.remoteDataSource.answerCall(
                callId,
                finalSdp,
                isCompressionEnabled = repository.builder.featureConfig?.isSDPCompressionEnabled ?: false,
                trackDetails      = trackDetails,
                syncedServerTime = repository.builder.syncedServerTime.invoke(),
                clientSupport = repository.localUserClientSupport,
                encryptedSdp = encryptedSdp,
                iceEncryptionKey = answerEncryptionKey
            ).also { result ->
                if (result.status == Result.Status.SUCCESS) {
                    repository.remoteUserClientSupport = result.data?.callerClientSupport
                    
                    // Process offer SDP and ICE candidates in answer response (caller's offer)
                    // Only if not already processed from socket listener
                    if (!repository.isOfferSDPDescriptionProcessed) {
                        // The response object is serialized with Gson and reparsed so
                        // onOfferSDPReceived receives it as a JSONObject.
                        result.data?.let { answerResponse ->
                            repository.onOfferSDPReceived(org.json.JSONObject(Gson().toJson(answerResponse)))
                        }
                    }
                }
            }
        }
        
        // Only ERROR is logged, and any other status passes without a message.
        if (result.status == Result.Status.ERROR) {
            callLogD(this, "Failed to send answer SDP: ${result.message}")
        }
    } catch (e: Exception) {
        // Any exception from lookup, encryption or the remote calls is logged here instead of
        // reaching the caller.
        callLogD(this, "Exception in sendGeneratedAnswerSdp: ${e.message}")
    }
}
