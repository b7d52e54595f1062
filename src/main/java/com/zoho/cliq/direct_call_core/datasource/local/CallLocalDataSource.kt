/*
 * Stores and reads call records and call-participant records for one user in a local SQLDelight
 * database. Callers get a data source from the companion `instance`, which caches one per user ID,
 * or from `Builder`. Every write runs one generated query inside a transaction on the IO
 * dispatcher. Reads either return a single row once, or return a `Flow` that emits again whenever
 * the underlying query reports a change.
 */
package com.zoho.cliq.direct_call_core.datasource.local

import android.content.Context

import app.call.model.CallDetails
import app.call.model.CallParticipant

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull

import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.MemberRole
import com.zoho.cliq.direct_call_core.entity.NetworkStrength

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

import java.util.Hashtable

/**
 * The constructor is private, so instances come only from `Builder.build`, either directly or
 * through the companion `instance`.
 */
internal class CallLocalDataSource private constructor(builder: Builder) : BaseCallLocalDataSource {

    /**
     * The database is resolved from the builder's context and user ID, so data sources for
     * different users get their database through different arguments.
     */
    private val database: CallDatabase = CallDatabase.getInstance(builder.context,builder.userId)
    /**
     * All suspend reads and writes switch to this dispatcher, so callers on the main thread are
     * not blocked by disk access.
     */
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
    internal val callQuery = database.callQuery
    internal val callParticipantQuery = database.callParticipantQuery

    companion object{
        /**
         * Cache of data sources keyed by user ID; nothing in this class ever removes an entry.
         */
        private val instances= Hashtable<String, CallLocalDataSource>()

        /**
         * Returns the cached data source for `userId`, or builds and caches a new one. For
         * example, the first call with "u1" builds and stores an instance, and a later call with
         * "u1" returns that same instance without using the new context.
         */
        fun instance(context: Context,userId: String) : CallLocalDataSource {
            val instance= instances[userId]

            return instance ?: Builder(context,userId).build()
        }
    }

    class Builder constructor(
        val context: Context,
        val userId: String
    ){
        fun build() : CallLocalDataSource {
            return CallLocalDataSource(this).apply {
                // Registering happens inside `build`, so calling the builder directly replaces any
                // instance already cached for that user ID.
                instances[userId]=this
            }
        }

    }

    override suspend fun insertCallDetail(
        callId: String,
        callType: CallType,
        callState: AVCallState,
        startTime: Long,
        longPollingTimeInterval: Long,
        connectionTimeOut: Long,
        reconnectionInterval: Long,
        networkStrength: NetworkStrength
    ) = withContext(dispatcher) {
        // The single insert runs inside a transaction, which also batches change notifications to
        // any active query flows.
        callQuery.transaction {
            callQuery.insertCall(
                id = callId,
                callType = callType,
                callState = callState,
                startTime = startTime,
                longPollingTimeInterval = longPollingTimeInterval,
                connectionTimeOut = connectionTimeOut,
                reconnectionInterval = reconnectionInterval,
                networkStrength = networkStrength
            )
        }
    }

    override suspend fun updateCallState(
        callId: String,
        callState: AVCallState
    ) = withContext(dispatcher){
        // Rows are matched by call ID; the generated query takes the new value first and the ID
        // last.
        callQuery.transaction {
            callQuery.updateCallState(callState,callId)
        }
    }



    override suspend fun updateCallConnectedTime(
        callId: String,
        callConnectedTime: Long
    ) = withContext(dispatcher){
        callQuery.transaction {
            callQuery.updateCallConnectedTime(callConnectedTime,callId)
        }
    }


    override suspend fun updateEndTime(
        callId: String,
        endTime: Long
    ) = withContext(dispatcher){
        callQuery.transaction {
            callQuery.updateEndTime(endTime,callId)
        }
    }

    /**
     * Each emission is the full participant list for the call, re-read whenever the participant
     * query is notified of a change.
     */
    override fun getCallParticipants(callId: String): Flow<List<CallParticipant>> {
        return callParticipantQuery.getCallParticipants(callId, ::CallParticipant).asFlow().flowOn(dispatcher).mapToList()
    }

    override suspend fun getRemoteUser(callId: String): CallParticipant?  = withContext(dispatcher){
        // `executeAsOneOrNull` yields null when no row matches, and throws if the query returns
        // more than one row.
        callParticipantQuery.getRemoteUser(callId).executeAsOneOrNull()
    }

    override suspend fun getUserDetails(
        callId: String,
        userId: String
    ): CallParticipant? = withContext(dispatcher) {
        callParticipantQuery.getUserDetails(callId,userId).executeAsOneOrNull()
    }

    override suspend fun insertCallParticipantDetails(
        callId: String,
        userId: String,
        userName: String?,
        userDescription: String?,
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

    ) = withContext(dispatcher) {
        callParticipantQuery.transaction {
            // Arguments are passed by position, so their order must match the generated insert's
            // parameter order; here the screen-share time comes before the screen-share flag.
            callParticipantQuery.insertParticipantDetail(
                callId ,
                userId ,
                userName ,
                userDescription ,
                isMicMuted ,
                micActionTime,
                isVideoSwitched ,
                isVideoMuted,
                videoActionTime ,
                screenShareActionTime,
                isScreenSharing,
                memberRole,
                isLocalUser,
                isMirrorVideo
            )
        }

    }

    override suspend fun updateMicMuteStatus(callId: String, userId: String, isMicMuted: Boolean,micActionTime: Long) = withContext(dispatcher){
        callParticipantQuery.transaction {
            // Both the mute flag and its action time are written together, keyed by the pair of
            // call ID and user ID.
            callParticipantQuery.updateMicState(isMicMuted,micActionTime,callId,userId)
        }

    }

    override suspend fun updateVideoMuteStatus(
        callId: String,
        userId: String,
        isVideoMuted: Boolean,
        videoActionTime: Long
    ) = withContext(dispatcher){
        callParticipantQuery.transaction {
            callParticipantQuery.updateVideoState(isVideoMuted,videoActionTime,callId,userId)
        }
    }

    override suspend fun updateScreenShareStatus(
        callId: String,
        userId: String,
        isScreenSharing: Boolean,
        screenShareActionTime: Long
    ) = withContext(dispatcher){
        callParticipantQuery.transaction {
            callParticipantQuery.updateScreenShareState(isScreenSharing,screenShareActionTime,callId,userId)
        }
    }

    override suspend fun updateMirrorVideoStatus(
        callId: String,
        userId: String,
        isMirrorVideo: Boolean
    ) = withContext(dispatcher){
        callParticipantQuery.transaction {
            // Unlike the other participant updates, this one takes no action time and changes only
            // the mirror flag.
            callParticipantQuery.updateMirrorVideoState(isMirrorVideo,callId,userId)
        }
    }


    override suspend fun getCallDetails(callId: String): CallDetails?  = withContext(dispatcher){
        callQuery.getCall(callId).executeAsOneOrNull()
    }

    override fun getCallDetailsCallback(callId: String): Flow<CallDetails?> {
        // Emits null while no call row with this ID exists, then emits the current row after each
        // change to the call query.
        return callQuery.getCall(callId).asFlow().flowOn(dispatcher).mapToOneOrNull()
    }

    override suspend fun updateNetworkState(
        callId: String,
        networkStrength: NetworkStrength
    ) = withContext(dispatcher){
        callQuery.transaction {
            // Only the network-strength column of the matching call row is changed.
            callQuery.updateNetworkState(networkStrength,callId)
        }
    }


}
