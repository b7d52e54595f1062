package com.zoho.cliq.direct_call_core.datasource.local

import aa.g_2
import app.call.model.CallDetails
import app.call.model.CallParticipant
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.MemberRole
import com.zoho.cliq.direct_call_core.entity.NetworkStrength

/**
 * Local store for a call and its participants. Calls are keyed by call id, and participants by
 * call id plus user id.
 */
interface BaseCallLocalDataSource {

    /**
     * Every time value is a Long. The interface fixes no unit, so callers and implementations must
     * agree on one.
     */
    suspend fun insertCallDetail(
        id: String,
        callType: CallType,
        state: AVCallState,
        endTime: Long,
        callConnectedTime: Long,
        longPollingTime: Long,
        connectionTimeout: Long,
        networkStrength: NetworkStrength
    )
    /**
     * The result is nullable, so callers must handle an id with no stored call.
     */
    suspend fun getCallDetails(id : String): CallDetails?
    fun getCallDetailsCallback(id : String): g_2

    suspend fun getRemoteUser(id: String): CallParticipant?
    fun getCallParticipants(id: String): g_2

    //state flows
    suspend fun updateCallState(id : String, state: AVCallState)
    suspend fun updateNetworkState(id: String, networkStrength: NetworkStrength)
    suspend fun updateCallConnectedTime(id: String, callConnectedTime: Long)
    suspend fun updateEndTime(id: String, endTime: Long)

    //participant details
    suspend fun insertCallParticipantDetails(
        callId: String,
        userId: String,
        name: String,
        imageURL: String? = null,
        isMicMuted: Boolean,
        micActionTime: Long,
        isVideoSwitched: Boolean,
        isVideoMuted: Boolean,
        videoActionTime: Long,
        isLocalUser: Boolean,
        screenShareActionTime: Long,
        memberRole: MemberRole,
        isMirror: Boolean,
        isScreenShared: Boolean
    )

    //UpdateCallParticipantDetails
    suspend fun updateMicMuteStatus(callId: String, userID: String, isMuted: Boolean, actionTime: Long)
    /**
     * Video and screen-share updates carry an action time with the flag. The mirror update below
     * takes no time.
     */
    suspend fun updateVideoMuteStatus(callId: String, userID: String, isMuted: Boolean, actionTime: Long)
    suspend fun updateScreenShareStatus(callId: String, userID: String, isScreenShared: Boolean, actionTime: Long)
    suspend fun updateMirrorVideoStatus(callId: String, userID: String, isMirrorVideo: Boolean)

    //getters
    suspend fun getUserDetails(callId: String, userId: String): CallParticipant?

}
