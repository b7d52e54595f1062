package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.entity.CallMessageAction
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.MemberRole
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.webrtc.SDPCompressor
import X9.O_2
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.IceCandidate
import x9.l

internal suspend fun CallRepository.processCallSignalingMessage(
    action: String,
    messageData: JSONObject,
    repositoryCoroutine: CoroutineScope
) {
    // Most branches read call_id with getString, which throws JSONException when it is missing.
    // Only MEDIA_SETTING, CALL_CONNECTED, RENEGOTIATE, OFFER_SDP and ANSWER_SDP check for it
    // first. Messages for any call other than activeCallId are ignored.
    when(action){
        CallMessageAction.CALL_RECEIVED.value -> {
            callLogD(repositoryCoroutine,"CS onCallReceived")
            val activeId = activeCallId ?: return
            var callDetails = localDataSource.getCallDetails(activeId)
            val callId = messageData.getString("call_id")
            if (callId != activeId ){
                return
            }
            // Only CALLING moves to RINGING. A repeated CALL_RECEIVED after that changes nothing
            // and does not restart the timers.
            if (callDetails?.callState == AVCallState.CALLING){
                callInitiatingTimerJob?.cancel()
                callInitiatingTimerJob = null
                callOngoingTimerJob?.cancel()
                callOngoingTimerJob = this.repositoryCoroutine?.launch(O_2.a()) {
                    ongoingTimerLoop()
                }
                localDataSource.updateCallState(activeId, AVCallState.RINGING)

            }
            return
        }

        CallMessageAction.CALL_ANSWERED.value -> {
            val callId = activeCallId ?: return
            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"CS onCallAnswered")
                var callDetails = localDataSource.getCallDetails(callId)

                // An answer is applied only in RINGING. The state becomes CONNECTING before the
                // SDP is handled, so a duplicate CALL_ANSWERED falls through.
                if(callDetails?.callState == AVCallState.RINGING ){
                    callRingingTimerJob?.cancel()
                    callRingingTimerJob = null
                    callOngoingTimerJob?.cancel()
                    callOngoingTimerJob = null
                    callConnectingTimerJob?.cancel()
                    callConnectingTimerJob = null
                    callConnectingTimerJob = this.repositoryCoroutine?.launch(O_2.a()) {
                        connectingTimerLoop()
                    }

                    // client_support is stored only on the answer path. The initial reconnection
                    // check in handleIceCandidates reads it.
                    if (messageData.has("client_support")){
                        remoteUserClientSupport = Gson().b(
                            ClientSupport::class.java,
                            messageData.getString("client_support")
                        ) as ClientSupport?
                    }
                    localDataSource.updateCallState(callId, AVCallState.CONNECTING)
                    // The acknowledgement is sent before the answer SDP is decrypted. It is sent
                    // even when decryption then fails.
                    remoteDataSource.sendAnswerAcknowledgement(callId, builder.syncedServerTime.invoke())

                    decryptAnswerSdp(repositoryCoroutine, messageData, callId )?.let { answerSdpJson ->
                        peerConnection?.onCallAnswered(answerSdpJson.getString("sdp"))
                    }
                }else if(callDetails?.callState == AVCallState.INCOMING_RINGING ){
                    callLogD(
                        repositoryCoroutine,
                        "onCallAnsweredin OtherClient"
                    )
                    endCall(callId, CallEndedReason.ANSWERED_ELSEWHERE)
                    return
                }

            }
            return
        }

        CallMessageAction.CALL_DECLINED.value -> {
            val callId = activeCallId ?: return

            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"CS onCallDeclined")
                localDataSource.updateCallState(callId, AVCallState.DECLINED)
                endCall(activeCallId, CallEndedReason.DECLINED)
            }
            return
        }

        CallMessageAction.CALL_END.value -> {
            val callId = activeCallId ?: return
            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"CS onCallEnd")
                localDataSource.updateCallState(callId, AVCallState.ENDED)
                // A remote end, cancel or miss goes through clearSession rather than endCall, with
                // the matching reason.
                clearSession(CallEndedReason.REMOTE_ENDED)
            }
            return
        }

        CallMessageAction.ICE_CANDIDATE.value -> {
            val callId = activeCallId ?: return
            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"onIceCandidate")
                handleIceCandidates(repositoryCoroutine, messageData, callId )
            }
            return
        }

        CallMessageAction.CALL_MISSED.value,
        CallMessageAction.CALL_CANCELED.value -> {
            val callId = activeCallId ?: return
            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"CS onCallCanceled")
                localDataSource.updateCallState(callId, AVCallState.CANCELLED)
                clearSession(CallEndedReason.CANCELLED)
            }
            return
        }

        CallMessageAction.CALL_MISSED_ON_BUSY.value -> {
            val callId = activeCallId ?: return
            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"CS onCallMissedOnBusy")
                localDataSource.updateCallState(callId, AVCallState.MISSED_ON_BUSY)
                clearSession(CallEndedReason.MISSED_ON_BUSY)
            }
            return
        }

        CallMessageAction.MEDIA_SETTING.value -> {
            callLogD(repositoryCoroutine,"CS onMediaSetting $messageData")
            if (messageData.has("call_id")) {
                val callId = messageData.getString("call_id")
                if (callId != activeCallId || activeCallId == null) return
                val userId = localDataSource.getRemoteUser(callId)?.userId ?: return
                // Only the first media setting present in the message is applied
                if (messageData.has("mic")) {
                    // action_time is required once a setting key is present, because getLong
                    // throws without it. Mic and camera count as muted when the value contains
                    // "off". Screen share counts as active when the value contains "on".
                    val actionTime = messageData.getLong("action_time")
                    val micSettings = messageData.getString("mic")
                    localDataSource.updateMicMuteStatus(
                        callId,
                        userId,
                        isMuted = micSettings.contains("off"),
                        actionTime = actionTime
                    )
                } else if (messageData.has("camera")) {
                    val actionTime = messageData.getLong("action_time")
                    val cameraSettings = messageData.getString("camera")
                    localDataSource.updateVideoMuteStatus(
                        callId,
                        userId,
                        isVideoMuted = cameraSettings.contains("off"),
                        actionTime = actionTime
                    )
                } else if (messageData.has("screen")) {
                    val actionTime = messageData.getLong("action_time")
                    val screenShareSettings = messageData.getString("screen")
                    localDataSource.updateScreenShareStatus(
                        callId,
                        userId,
                        isScreenShared = screenShareSettings.contains("on"),
                        actionTime = actionTime
                    )
                }
            }
        }

        CallMessageAction.CALL_CONNECTED.value -> {
            if (messageData.has("call_id")) {
                val callId = messageData.getString("call_id")
                if (callId != activeCallId || activeCallId == null) return
                var callDetails = localDataSource.getCallDetails(callId)
                // A CONNECTED message while still incoming-ringing means another client took the
                // call.
                if (callDetails?.callState == AVCallState.INCOMING_RINGING) {
                    callLogD(
                        repositoryCoroutine,
                        "Call connected in different client"
                    )
                    clearSession(CallEndedReason.ANSWERED_ELSEWHERE)
                }
            }
        }

        CallMessageAction.RENEGOTIATE.value -> {
            if (messageData.has("call_id") && messageData.getString("call_id") == activeCallId && activeCallId != null) {
                peerConnection?.renegotiate(false, false)
            }
        }

        CallMessageAction.CALL_REQUESTED.value -> {
            callLogD(repositoryCoroutine,"CS onCallRequested")
        }

        CallMessageAction.OFFER_SDP.value -> {
            callLogD(repositoryCoroutine,"CS onOfferSdp $messageData")
            if (messageData.has("call_id")) {
                onOfferSDPReceived(messageData)
            }
        }

        CallMessageAction.ANSWER_SDP.value -> {
            callLogD(repositoryCoroutine,"CS on answer sdp $messageData")
            if (messageData.has("call_id")) {
                val callId = activeCallId ?: return
                if ( messageData.get("call_id") == callId ){
                    handleAnswerSdp(repositoryCoroutine, messageData, callId)
                }
            }
        }

    }
}

/**
 * Reads the answer SDP from the message, either plain, compressed or end-to-end encrypted.
 * Returns null when an encrypted SDP cannot be decrypted.
 */
private suspend fun CallRepository.decryptAnswerSdp(
    repositoryCoroutine: CoroutineScope,
    messageData: JSONObject,
    callId: String
): JSONObject? {
    // Encryption applies only when both enc_payload and enc_keys are present. Otherwise
    // compressed_answer_sdp is preferred over answer_description. Parse errors on this plain path
    // are not caught and reach the caller.
    if (!messageData.has("enc_payload") || !messageData.has("enc_keys")) {
        return if (messageData.has("compressed_answer_sdp")) {
            JSONObject(SDPCompressor.decompress(messageData.getString("compressed_answer_sdp")))
        } else {
            JSONObject(messageData.getString("answer_description"))
        }
    }
    return try {
        val encKeysJson = JSONObject(messageData.getString("enc_keys"))
        val encKeys = encKeysJson.keys().asSequence().associateWith { encKeysJson.optString(it) }
        localDataSource.getRemoteUser(callId)?.userId?.let { remoteUserId ->
            val handler = e2EeHandler
            if (handler == null) {
                callLogD(repositoryCoroutine, "AVE2EEHandler not available for decryption")
                null
            } else {
                val decryptedSdp = handler.decryptData(
                    messageData.getString("enc_payload"),
                    remoteUserId,
                    callId,
                    encKeys
                )
                callLogD(repositoryCoroutine, "Answer SDP decrypted successfully")
                // The decrypted payload holds the SDP object as a string under answer_description,
                // so it is parsed twice.
                JSONObject(JSONObject(decryptedSdp).getString("answer_description"))
            }
        } ?: run {
            callLogD(repositoryCoroutine, "remoteUserId not available for answer SDP decryption")
            null
        }
    } catch (e: Exception) {
        callLogD(repositoryCoroutine, "Failed to decrypt answer SDP: ${e.message}")
        null
    }
}

private suspend fun CallRepository.handleIceCandidates(
    repositoryCoroutine: CoroutineScope,
    messageData: JSONObject,
    callId: String
) {
    val callDetails = localDataSource.getCallDetails(callId)
    val userDetails = localDataSource.getUserDetails(callId, builder.userId)
    // A malformed plain ice_candidates string throws. On the encrypted path every failure gives an
    // empty array, so no candidates are applied.
    val iceCandidates = if (!messageData.has("enc_payload") || !messageData.has("enc_keys")) {
        JSONArray(messageData.getString("ice_candidates"))
    } else {
        try {
            val encKeysJson = JSONObject(messageData.getString("enc_keys"))
            val encKeys = encKeysJson.keys().asSequence().associateWith { encKeysJson.optString(it) }
            val remoteUserId = localDataSource.getRemoteUser(callId)?.userId
            val handler = e2EeHandler
            if (handler == null) {
                callLogD(repositoryCoroutine, "AVE2EEHandler not available for ICE candidates decryption")
                JSONArray()
            } else if (remoteUserId == null) {
                callLogD(repositoryCoroutine, "remoteUserId not available for ICE candidates decryption")
                JSONArray()
            } else {
                val decryptedCandidates = handler.decryptData(
                    messageData.getString("enc_payload"),
                    remoteUserId,
                    callId,
                    encKeys
                )
                callLogD(repositoryCoroutine, "ICE candidates decrypted successfully")
                JSONArray(JSONObject(decryptedCandidates).getString("ice_candidates"))
            }
        } catch (e: Exception) {
            callLogD(repositoryCoroutine, "Failed to decrypt ICE candidates: ${e.message}")
            JSONArray()
        }
    }

    // A missing reconnection_id counts as 0.
    val reconnectionId = if (messageData.has("reconnection_id")) messageData.getInt("reconnection_id") else 0
    for (index in 0 until iceCandidates.length()) {
        val candidateJson = iceCandidates.getJSONObject(index)
        val candidate = IceCandidate(
            candidateJson.getString("sdpMid"),
            candidateJson.getInt("sdpMLineIndex"),
            candidateJson.getString("candidate")
        )
        // The caller schedules a single initial reconnection attempt when the remote client supports it
        if (userDetails?.role == MemberRole.CALLER
            && !initialReconnectionAttempted
            && callDetails?.connectedTime == null
        ) {
            // The flag is set before the client-support check, so the attempt is used up even when
            // the remote client cannot do initial reconnection. Later candidates then skip this
            // block.
            initialReconnectionAttempted = true
            if (remoteUserClientSupport?.initialReconnection == true) {
                // The delay is 8000 ms when l.B0(cdnRttArr) is 800 or more. Otherwise it is the
                // call's initialReconnectDelay, or 5000 ms when none is stored.
                val delayPeriod = if (l.B0(cdnRttArr).toLong() >= 800L) {
                    8000L
                } else {
                    callDetails?.initialReconnectDelay ?: 5000L
                }
                // The previous timer is fully cancelled before the new one is stored, so the two
                // do not overlap here.
                initialReconnectTimerJob?.cancelAndJoin()
                callLogD(repositoryCoroutine, "initialReconnectTimerJob scheduled with delay period $delayPeriod")
                initialReconnectTimerJob = this.repositoryCoroutine?.launch(O_2.a()) {
                    initialReconnectTimerLoop(delayPeriod, callDetails)
                }
            }
        }
        val featureConfig = builder.featureConfig
        // With forced TURN only relay candidates are used
        if (featureConfig != null && featureConfig.isClientLevelForceTurnEnabled) {
            // Forced TURN keeps only candidates whose line contains "relay". All others are
            // dropped.
            if (candidateJson.getString("candidate").contains("relay")) {
                peerConnection?.onIceCandidateReceived(candidate, reconnectionId)
            }
        } else {
            peerConnection?.onIceCandidateReceived(candidate, reconnectionId)
        }
    }
}

private suspend fun CallRepository.handleAnswerSdp(
    repositoryCoroutine: CoroutineScope,
    messageData: JSONObject,
    callId: String
) {
    val callDetails = localDataSource.getCallDetails(callId)
    // Answers are ignored while this side is still ringing for an incoming call or is idle.
    if (callDetails?.callState == AVCallState.INCOMING_RINGING || callDetails?.callState == AVCallState.IDLE) {
        return
    }
    // Without a screen entry, the remote screen stream id is cleared and the remote user is marked
    // as not sharing. The time used is the synced server time.
    if (messageData.has("tracks_media_id")) {
        val tracksMediaId = messageData.getJSONObject("tracks_media_id")
        if (!tracksMediaId.has("screen")) {
            peerConnection?.updateRemoteScreenStreamId("")
            localDataSource.getRemoteUser(callId)?.userId?.let { remoteUserId ->
                val actionTime = builder.syncedServerTime.invoke()
                localDataSource.updateScreenShareStatus(callId, remoteUserId, false, actionTime)
                callLogD(
                    repositoryCoroutine,
                    "Updated remote user screen share status: userId=$remoteUserId, isScreenSharing=false, time=$actionTime"
                )
            }
        } else {
            peerConnection?.updateRemoteScreenStreamId(tracksMediaId.getString("screen"))
            callLogD(
                repositoryCoroutine,
                "Screen share track detected in offer SDP: ${tracksMediaId.getString("screen")}"
            )
            localDataSource.getRemoteUser(callId)?.userId?.let { remoteUserId ->
                val actionTime = builder.syncedServerTime.invoke()
                localDataSource.updateScreenShareStatus(callId, remoteUserId, true, actionTime)
                callLogD(
                    repositoryCoroutine,
                    "Updated remote user screen share status: userId=$remoteUserId, isScreenSharing=true, time=$actionTime"
                )
            }
        }
    }

    val answerSdpJson = decryptAnswerSdp(repositoryCoroutine, messageData, callId)
    if (answerSdpJson != null) {
        if (messageData.has("connection_state")) {
            // The reconnection path needs both the "reconnection" state and a reconnection_id.
            // Without the id, the answer is handled as a normal one.
            if (messageData.getString("connection_state") == "reconnection" && messageData.has("reconnection_id")) {
                val reconnectionId = messageData.getInt("reconnection_id")
                callLogD(repositoryCoroutine, "CSM connection_state reconnection")
                peerConnection?.onReconnectionAnswerSdpReceived(reconnectionId, answerSdpJson.getString("sdp"))
                return
            }
            if (messageData.getString("connection_state") == "renegotiate") {
                peerConnection?.onAnswerSDPReceived(answerSdpJson.getString("sdp"))
                return
            }
        }
        peerConnection?.onAnswerSDPReceived(answerSdpJson.getString("sdp"))
    } else {
        callLogD(repositoryCoroutine, "answerSdpJson is null")
    }
}
