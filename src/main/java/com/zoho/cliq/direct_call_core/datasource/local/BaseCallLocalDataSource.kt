/*
 * Declares local storage for call data: one call record keyed by callId, and participant records
 * keyed by callId plus userId. Writes are suspend functions, while reads come either as one-shot
 * suspend lookups or as Flow streams that keep emitting as the stored data changes.
 */
package com.zoho.cliq.direct_call_core.datasource.local

import kotlinx.coroutines.flow.Flow
import app.call.model.CallDetails
import app.call.model.CallParticipant
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.MemberRole
import com.zoho.cliq.direct_call_core.entity.NetworkStrength

interface BaseCallLocalDataSource {

    /**
     * Creates the call record; every other call-level method in this interface addresses it by the
     * same callId.
     */
    suspend fun insertCallDetail(
        callId: String,
        callType: CallType,
        callState: AVCallState,
        startTime: Long,
        longPollingTimeInterval: Long,
        connectionTimeOut: Long,
        reconnectionInterval: Long,
        networkStrength: NetworkStrength
    )
    /**
     * One-shot nullable lookup; getCallDetailsCallback below streams the same record, and its Flow
     * type allows null to be emitted as well.
     */
    suspend fun getCallDetails(callId : String): CallDetails?
    fun getCallDetailsCallback(callId : String): Flow<CallDetails?>

    /**
     * Returns at most one participant, unlike getCallParticipants, which streams the whole
     * participant list for the call.
     */
    suspend fun getRemoteUser(callId: String): CallParticipant?
    fun getCallParticipants(callId: String): Flow<List<CallParticipant>>

    //state flows
    suspend fun updateCallState(callId : String, callState: AVCallState)
    suspend fun updateNetworkState(callId: String, networkStrength: NetworkStrength)
    suspend fun updateCallConnectedTime(callId: String, callConnectedTime: Long)
    suspend fun updateEndTime(callId: String, endTime: Long)

    //participant details
    suspend fun insertCallParticipantDetails(
        callId: String,
        userId: String,
        userName: String?,
        userDescription: String? = null,
        isMicMuted: Boolean,
        micActionTime: Long,
        isVideoSwitched: Boolean,
        isVideoMuted: Boolean,
        videoActionTime: Long,
        isScreenSharing: Boolean,
        screenShareActionTime: Long,
        memberRole: MemberRole,
        isLocalUser: Boolean,
        isMirrorVideo: Boolean
    )

    //UpdateCallParticipantDetails
    suspend fun updateMicMuteStatus(callId: String, userId: String, isMicMuted: Boolean, micActionTime: Long)
    /**
     * Each media toggle is stored with the action time passed alongside it, and the row is
     * addressed by callId plus userId.
     */
    suspend fun updateVideoMuteStatus(callId: String, userId: String, isVideoMuted: Boolean, videoActionTime: Long)
    suspend fun updateScreenShareStatus(callId: String, userId: String, isScreenSharing: Boolean, screenShareActionTime: Long)
    /**
     * Unlike the other participant updates, the mirror flag carries no action time.
     */
    suspend fun updateMirrorVideoStatus(callId: String, userId: String, isMirrorVideo: Boolean)

    //getters
    suspend fun getUserDetails(callId: String, userId: String): CallParticipant?

}
