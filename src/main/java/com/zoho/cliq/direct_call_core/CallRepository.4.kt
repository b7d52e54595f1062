package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseCallRemoteDataSource
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel
import com.zoho.cliq.direct_call_core.webrtc.SDPCompressor
import org.json.JSONObject

internal class CallRepository internal constructor(
    private val builder: Builder,
    private val remoteDataSource: BaseCallRemoteDataSource,
    private val localDataSource: BaseCallLocalDataSource,
    private val e2EeHandler: E2EEHandler?
): BaseCallRepository {

    private var peerConnection: BasePeerConnectionModel? = null
    private var activeCallId: String? = null
    private var isOfferSDPDescriptionProcessed = false
    private var localUserClientSupport: ClientSupport? = null

    /**
     * Handles the received Offer SDP for the current active call.
     *
     * Processing flow:
     * 1. Ignore the offer if it is not for the active call, or if the call is
     *    still ringing or idle.
     * 2. Parse screen-share metadata from `tracks_media_id`, update the peer
     *    connection state, and persist the remote user's screen-share status.
     * 3. Update the remote user's video-mute status if the offer contains
     *    video tracks and the video has not already been switched on.
     * 4. Resolve the offer SDP using the appropriate source:
     *    - Decrypt from the end-to-end encrypted payload.
     *    - Decompress from the compressed SDP payload.
     *    - Otherwise use the plain `offer_description`.
     * 5. If a valid offer SDP is available, apply it for renegotiation,
     *    handoff (while transferring) or reconnection.
     * 6. If no offer SDP could be resolved, send an answer without SDP
     *    along with the reconnection id.
     *
     * @param offerData JSON payload containing the remote offer, call id,
     * screen/video track information, connection state, and optional
     * encrypted/compressed SDP details.
     */
    internal suspend fun onOfferSDPReceived(offerData: JSONObject){
        callLogD( "onOfferSDPReceived")
        // The local val shadows the property, so the id checked here stays fixed for the rest of
        // this suspend call even if the field changes.
        val activeCallId = activeCallId ?: return

        // offerData.get returns Any and is compared by equals, so a call_id that is not a String
        // never matches and the offer is dropped; a missing call_id throws JSONException.
        if(offerData.get("call_id") != activeCallId) return
        val callData = localDataSource.getCallDetails(activeCallId)
        // A null callData passes this check, so offers for calls with no stored details are still
        // processed.
        if(callData?.callState == AVCallState.INCOMING_RINGING || callData?.callState == AVCallState.IDLE){
            return
        }

        // Screen state changes only when tracks_media_id is present; an offer without it keeps the
        // previous screen-share status.
        if(offerData.has("tracks_media_id")){
            val tracksMediaId = offerData.getJSONObject("tracks_media_id")
            if(tracksMediaId.has("screen")){
                val screenValue = tracksMediaId.getString("screen")
                peerConnection?.updateRemoteScreenStreamId(screenValue)
                callLogD("Screen share track detected in offer SDP: ${tracksMediaId.getString("screen")}")
                
                // Update remote user's screen sharing status
                val remotePeer = localDataSource.getRemoteUser(activeCallId)
                remotePeer?.userId?.let { remoteUserId ->
                    val currentServerTime = builder.syncedServerTime().toLong()
                    localDataSource.updateScreenShareStatus(
                        callId = activeCallId,
                        userId = remoteUserId,
                        isScreenSharing = true,
                        updatedTime = currentServerTime
                    )
                    callLogD("Updated remote user screen share status: userId=$remoteUserId, isScreenSharing=true, time=$currentServerTime")
                }

            }else{
                //screen sharing not available
                peerConnection?.updateRemoteScreenStreamId("")
                
                // Update remote user's screen sharing status to false
                val remotePeer = localDataSource.getRemoteUser(activeCallId)
                remotePeer?.userId?.let { remoteUserId ->
                    val currentServerTime = builder.syncedServerTime().toLong()
                    localDataSource.updateScreenShareStatus(
                        callId = activeCallId,
                        userId = remoteUserId,
                        isScreenSharing = false,
                        updatedTime = currentServerTime
                    )
                    callLogD("Updated remote user screen share status: userId=$remoteUserId, isScreenSharing=false, time=$currentServerTime")
                }
            }
        }

        // Stays false unless tracks_media_id has a video entry; this is the video flag passed to
        // every apply call below.
        var isVideoCall = false

        if(offerData.has("tracks_media_id")){
            val tracksMediaId = offerData.getJSONObject("tracks_media_id")
            if(tracksMediaId.has("video")){
                isVideoCall = true
                val peer = localDataSource.getRemoteUser(activeCallId)
                // Only unmutes the remote video when it has not already been switched, so repeated
                // offers do not overwrite that state.
                if((peer != null)&&(!peer.isVideoSwitched)){
                    val time = builder.syncedServerTime()
                    localDataSource.updateVideoMuteStatus(
                        callId = activeCallId,
                        userId = peer.userId,
                        isVideoMuted = false,
                        updatedTime = time.toLong()
                    )
                }
            }
        }
        

        var offersdp:JSONObject? = null

        //For encrypted Offer
        if(offerData.has("enc_payload") && offerData.has("enc_keys")){
            // Any failure here (bad JSON, decryption error, a non-String result from the cast) is
            // only logged and leaves offersdp null, which leads to the SDP-less answer below.
            try {
                // Get encrypted data
                val encPayload = offerData.getString("enc_payload")
                val encKeysJson = JSONObject(offerData.getString("enc_keys"))
                
                // Convert JSONObject to Map<String, String>
                val encKeys = mutableMapOf<String, String>()
                encKeysJson.keys().forEach { key ->
                    encKeys[key] = encKeysJson.optString(key)
                }
                
                // The remote user is the one who sent the offer
                val remotePeer = localDataSource.getRemoteUser(activeCallId)
                val remoteUserId = remotePeer?.userId
                
                if (remoteUserId == null) {
                    callLogD("remoteUserId not available for offer SDP decryption")
                } else if (e2EeHandler == null) {
                    callLogD("AVE2EEHandler not available for decryption")
                } else {

                    // Decrypt data
                    val decryptedData = e2EeHandler.decryptData(encPayload, remoteUserId, activeCallId, encKeys)
                    callLogD("Offer SDP decrypted successfully")
                    
                    // Parse decrypted JSON to extract SDP
                    val decryptedJson = JSONObject(decryptedData as String)
                    val sdpString = decryptedJson.getString("offer_description")
                    offersdp = JSONObject(sdpString)
                }
                
            } catch (e: Exception) {
                callLogD("Failed to decrypt offer SDP: ${e.message}")
            }
        }else if (offerData.has("compressed_offer_sdp")) {
            val compressedOfferSdp = offerData.getString("compressed_offer_sdp")
            val offerSDP = SDPCompressor.decompress(compressedOfferSdp)
            offersdp = JSONObject(offerSDP)
        }else{
            if(offerData.has("offer_description")) {
                offersdp = JSONObject(offerData.getString("offer_description"))
            }
        }
        // Set before branching, so the flag is false whenever the answer is sent without SDP.
        isOfferSDPDescriptionProcessed = offersdp != null
        if(offersdp != null){
            if(offerData.has("connection_state") ){
                val connectionState = offerData.getString("connection_state")
                // Renegotiation returns early, so reconnection fields in the same offer are not
                // applied.
                if(connectionState == "renegotiate"){
                    peerConnection?.setRenegotiateOffer(offersdp.getString("sdp"), isVideoCall)
                    return
                }else if(connectionState == "handoff" && callData?.callState == AVCallState.TRANSFERRING){
                    // The peer connection is recreated before the handoff offer is set on it.
                    peerConnection?.recreatePeerConnection()
                    peerConnection?.setHandOffCallOfferSdp(offersdp.getString("sdp"), isVideoCall)
                    return
                }
            }
            // A resolved offer is applied only for renegotiate, handoff or reconnection; other
            // offers are left unapplied. turn_type must exist here, or getString throws.
            if(offerData.has("reconnection") && offerData.has("reconnection_id")) {
                peerConnection?.setReconnectionOffer(offersdp.getString("sdp"), offerData.getInt("reconnection_id"), offerData.getString("turn_type"), isVideoCall)
            }
        }else {
            callLogD( "offersdp is null")
            // 0 is sent when the offer carries no reconnection id.
            val reconnectionId = if(offerData.has("reconnection") && offerData.has("reconnection_id")) offerData.getInt("reconnection_id") else 0
            val currentServerTime = builder.syncedServerTime().toLong()
            remoteDataSource.sendAnswerSdp(
                callId = activeCallId,
                localUserId = null,
                answerSdp = null,
                reconnectionId = reconnectionId,
                updateCallInvite = false,
                isVideoCall = false,
                currentServerTime = currentServerTime,
                clientSupport = localUserClientSupport
            )
        }
    }

}
