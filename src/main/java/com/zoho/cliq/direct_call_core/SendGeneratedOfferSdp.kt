package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Sends the generated offer SDP to the remote user, encrypting it first when E2EE is enabled.
 *
 * @param repository Repository instance used to fetch the active call and its details
 * @param scope Coroutine scope used for logging
 * @param offer Generated local offer SDP string
 * @param reconnectionId Current reconnection attempt id
 * @param turnServerType TURN server type value
 * @param isRenegotiate Flag for renegotiation path
 * @param trackDetails Additional track details payload
 */
suspend fun sendGeneratedOfferSdp(
    repository: CallRepository,
    scope: CoroutineScope,
    offer: String,
    reconnectionId: Int,
    turnServerType: String?,
    isRenegotiate: Boolean,
    trackDetails: JSONObject?
) {
    // Every failure here is logged and swallowed, so callers never see an exception or a result.
    try {
        val activeCallId = repository.activeCallId ?: run {
            callLogD(scope, "Cannot send offer SDP: activeCallId is null")
            return
        }

        val callDetails = repository.localDataSource.getCallDetails(activeCallId)

        val remoteUserId = repository.localDataSource.getRemoteUser(activeCallId)?.userId

        // A missing remote user stops the send on both the encrypted and plain paths.
        if (remoteUserId == null) {
            callLogD(scope, "remoteUserId not available for offer SDP encryption")
            return
        }

        var encryptedSdp: String? = null
        // A null feature config counts as E2EE disabled, and all three conditions must hold before
        // encrypting.
        val shouldEncrypt = repository.builder.featureConfig?.isE2EEEnabled == true &&
                repository.isE2EEForRemoteUserEnabled &&
                repository.e2EeHandler != null

        if (shouldEncrypt) {
             try {
                 val offerDescription = JSONObject().apply {
                     put("type", "offer")
                     put("sdp", offer)
                 }

                 val jsonObject = JSONObject().apply {
                     put("offer_description", offerDescription)
                 }

                 val sdpToEncrypt = jsonObject.toString()

                 // The encrypted payload is the JSON wrapper
                 // {"offer_description":{"type":"offer","sdp":...}}, not the raw SDP string.
                 encryptedSdp = repository.e2EeHandler!!.encryptData(sdpToEncrypt, remoteUserId, activeCallId)

                 callLogD(scope, "SDP encrypted successfully for offer")

             } catch (e: Exception) {
                 callLogD(scope, "Failed to encrypt SDP: ${e.message}")
             }

            // When encryption is required but fails, the offer is dropped rather than sent in
            // plain text.
            if (encryptedSdp == null) {
                callLogD(scope, "Offer SDP not sent: encryption unavailable")
                return
            }
        }

        // The plain SDP is only sent when no encrypted form is available
        val finalSdp = if (encryptedSdp != null) null else offer

        // getSyncedServerTime() returns a function, and the second call reads the server time at
        // the moment of sending.
        val result = repository.remoteDataSource.sendAVCallOfferSdp(
            callId = activeCallId,
            offer = finalSdp,
            reconnectionId = reconnectionId,
            turnServerType = turnServerType,
            isRenegotiate = isRenegotiate,
            isHandOffCall = (callDetails?.isHandOffCall ?: false),
            isSdpCompressionEnabled = (repository.builder.featureConfig?.isSDPCompressionEnabled == true),
            trackDetails = trackDetails,
            syncedServerTime = repository.builder.syncedServerTime(),
            localUserClientSupport = repository.localUserClientSupport,
            encryptedSdp = encryptedSdp,
            encryptionKey = repository.e2EeHandler?.getEncryptionKey(remoteUserId, activeCallId),
            encryptionBundle = repository.e2EeHandler?.getEncryptionBundle(remoteUserId),
        )

        // An error result is only logged, and nothing retries the send.
        if (result.status == com.zoho.cliq.direct_call_core.datasource.remote.Result.Status.ERROR) {
            callLogD(scope, "Failed to send offer SDP: ${result.message}")
        }

    } catch (e: Exception) {
        callLogD(scope, "Exception in sendGeneratedOfferSdp: ${e.message}")
    }
}
