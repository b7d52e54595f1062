/*
 * Declares the contract for a WebRTC peer connection in a call: setup, offer/answer SDP exchange,
 * ICE candidates, reconnection, camera switching, screen share, mic muting and stats. Callers
 * register a PeerConnectionCallback and initialize with JSON media constraints plus a
 * PeerConnectionFeatureConfig. Local video comes back directly, while remote camera and
 * screen-share video are exposed as Flows of nullable Video.
 */
package com.zoho.cliq.direct_call_core.webrtc

import kotlinx.coroutines.flow.Flow
import android.content.Intent
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.Video
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.CameraVideoCapturer
import org.webrtc.IceCandidate

interface BasePeerConnectionModel {
    fun setPeerConnectionCallback(callback: PeerConnectionCallback)
    /**
     * initialize is declared to throw JSONException, so callers must handle malformed
     * mediaConstraints JSON.
     */
    @Throws(JSONException::class)
    fun initialize(mediaConstraints: JSONObject, featureConfig: PeerConnectionFeatureConfig)
    fun makeCall(callType: CallType, sessionId: String, sdp: String)
    fun answerCall(callType: CallType, sessionId: String, sdp: String)
    fun renegotiate(isOffer: Boolean, isForOutGoingCall: Boolean)
    /**
     * sdpUpdate defaults to false, so callers can pass only the system time.
     */
    fun startReconnection(systemTime: Long, sdpUpdate: Boolean = false)
    fun setReconnectionOffer(autoMuteValue: String, index: Int, callType: String, isForOutgoingCall: Boolean)
    fun recreatePeerConnection()
    fun onReconnectionAnswerSdpReceived(index: Int, sdp: String)
    fun onCallAnswered(sdp: String)
    fun onAnswerSDPReceived(sdp: String)
    fun setIncomingCallOfferSdp(sdp: String)
    fun setHandOffCallOfferSdp(sdp: String, isHandOffCall: Boolean)
    fun onIceCandidateReceived(candidate: IceCandidate, index: Int)
    fun disposeConnection()
    fun switchBetweenFrontAndBackCamera(callback: CameraVideoCapturer.CameraSwitchHandler)
    fun getLocalUserVideo(): Video?
    fun getRemoteUserVideo(): Flow<Video?>
    /**
     * Unlike getRemoteUserVideo, the Flow itself is nullable here, so callers must null-check it
     * before collecting.
     */
    fun getRemoteUserScreenShareVideo(): Flow<Video?>?
    fun updateMicMuteState(isMicMuted: Boolean)
    fun triggerInitialReconnection(callType: Int)
    fun createScreenShareTrack(data: Intent): Boolean
    fun stopScreenShare(): Boolean
    fun isSrflxPrflxRelayCandidatesPresent(): Boolean
    fun updateRemoteScreenStreamId(stringData: String)
    fun startStatsReporting()
    fun createVideoTrack()
    fun setRenegotiateOffer(sdp: String, isVideoCall: Boolean)
}
