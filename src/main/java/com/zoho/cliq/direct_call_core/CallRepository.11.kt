/*
 * Coordinates direct-call work for one user over the remote, local, WebSocket and network-state
 * sources handed in at build time. Builder gathers per-user settings, and build() creates the
 * repository and stores it in a shared table by user id; instance() only reads that table, so
 * build() must run first for that user. Creating an instance sets up the call logger and calls
 * ensureCoroutineScopeActive. endCall picks the server request from the locally stored call state
 * and always calls clearSession once a request is attempted, while uploadCallsLog hands log upload
 * to a WorkManager job.
 */
package com.zoho.cliq.direct_call_core

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseCallRemoteDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseWebSocketConnectionDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.FeatureConfig
import com.zoho.cliq.direct_call_core.loggers.CallLogger
import com.zoho.cliq.direct_call_core.loggers.CallLogsUploadWorker
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.network.NetworkStateProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File
import java.util.Hashtable

class CallRepository private constructor(
    private val remoteDataSource: BaseCallRemoteDataSource,
    private val localDataSource: BaseCallLocalDataSource,
    private val webSocketConnectionDataSource: BaseWebSocketConnectionDataSource,
    private val networkStateProvider: NetworkStateProvider,
    private val logFileDirectory: File,
    private val builder: Builder,
) : BaseCallRepository {
    /**
     * Read once at construction, so calling setAVE2EEHandler on the builder afterwards does not
     * change this value.
     */
    private val e2EeHandler = builder.e2EeHandler

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the handler only logs
     * uncaught exceptions instead of rethrowing them.
     */
    private var repositoryCoroutine: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            callLogD("Coroutine exception: ${throwable.message}")
        })

    private val wmsMessageIdList: ArrayList<String> = ArrayList()

    /**
     * Default flags until replaced: the first four are true and the remaining ten are false.
     */
    private var localUserClientSupport: ClientSupport = ClientSupport(
        true, true, true, true, false, false, false,
        false, false, false, false, false, false, false
    )

    private val cdnRttArr: ArrayList<Long> = ArrayList()
    private var isE2EEForRemoteUserEnabled = true
    private var isCallSessionOngoing: Boolean = false

    private var activeCallId: String? = null

    private val peerConnectionCallback = PeerConnectionCallback(this)

    init {
        // The logger is built from the same directory and user id that uploadCallsLog later passes
        // to the upload worker.
        val loggerBuilder = CallLogger.Builder(logFileDirectory, builder.userId)
        loggerBuilder.setEnableLogs(true)
        loggerBuilder.build()
        ensureCoroutineScopeActive()
    }

    override fun uploadCallsLog(context: Context, callId: String) {
        // Work input must be simple key-value data, so the directory is passed as an absolute path
        // string rather than a File.
        val workInput = mapOf(
            "userId" to builder.userId,
            "callId" to callId,
            "callLogDir" to logFileDirectory.absolutePath
        )
        val uploadRequest = OneTimeWorkRequest.Builder(CallLogsUploadWorker::class.java)
            .setInputData(Data.Builder().putAll(workInput).build())
            .build()
        // Returns as soon as the job is enqueued; the upload itself runs later under WorkManager.
        WorkManager.getInstance(context).enqueue(uploadRequest)
        callLogD("upload log enqueued")
    }

    private suspend fun endCall(callId: String?, callEndedReason: CallEndedReason): Result<Unit> {
        callLogD("callId is $callId and activeCallId is $activeCallId, reason: $callEndedReason")
        // A null or blank id fails before activeCallId is compared, so the ongoing flag is left
        // unchanged.
        if (callId.isNullOrBlank()) {
            return Result.customError(Result.ErrorMessage.CALL_NOT_FOUND)
        }
        // A call id that is not the active one only resets the ongoing flag when no call is
        // active; no server request is made and the session is not cleared.
        if (callId != activeCallId) {
            if (activeCallId == null) isCallSessionOngoing = false
            return Result.customError(Result.ErrorMessage.CALL_NOT_FOUND)
        }

        return try {
            // If no details are stored, the state is null and the else branch sends a plain end
            // request.
            val callDetails = localDataSource.getCallDetails(callId)
            // Outgoing calls still ringing are cancelled, incoming ringing calls are declined.
            val endCallResult = when (callDetails?.callState) {
                AVCallState.RINGING, AVCallState.CALLING -> remoteDataSource.cancelCall(callId)
                AVCallState.INCOMING_RINGING -> remoteDataSource.declineCall(callId)
                else -> remoteDataSource.endCall(callId)
            }

            // A server error is only logged: the session is still cleared and success is returned,
            // so callers cannot tell that the request failed.
            if (endCallResult.status == Result.Status.ERROR) {
                callLogD("Failed to end call: ${endCallResult.message}")
            }

            clearSession(callEndedReason)
            Result.success(Unit)
        } catch (e: Exception) {
            callLogD("Exception in endCall: ${e.message}")
            clearSession(callEndedReason)
            Result.error(e.message ?: "Unknown error")
        }
    }

    companion object {
        /**
         * Shared by all instances and keyed by user id; Hashtable synchronizes each single read
         * and write.
         */
        private var instances = Hashtable<String, CallRepository>()
        fun instance(userId: String): CallRepository {
            // error() throws IllegalStateException when build() has not run for this user.
            return instances[userId] ?: error("CallRepository not initialized for user $userId")
        }
    }

    class Builder(
        val userId: String,
        val pexCredentials: L9.e_2,
        val wmsDomain: String,
        val wmsSubDomain: String,
    ) {
        var e2EeHandler: E2EEHandler? = null
        var customAuthHeaders: HashMap<String, String>? = null
        /**
         * Uses the device clock until setServerTime supplies another time source.
         */
        var syncedServerTime: () -> Long = { System.currentTimeMillis() }
        var featureConfig: FeatureConfig? = null

        fun build(
            remoteDataSource: BaseCallRemoteDataSource,
            localDataSource: BaseCallLocalDataSource,
            webSocketConnectionDataSource: BaseWebSocketConnectionDataSource,
            networkStateProvider: NetworkStateProvider,
            logFileDir: File,
        ): CallRepository {
            val repository = CallRepository(
                remoteDataSource,
                localDataSource,
                webSocketConnectionDataSource,
                networkStateProvider,
                logFileDir,
                this
            )
            // A second build for the same user replaces the earlier instance in the table.
            instances[userId] = repository
            return repository
        }

        fun setAVE2EEHandler(handler: E2EEHandler) {
            e2EeHandler = handler
        }

        fun setCustomAuthHeadersForAPICalls(customAuthHeaders: HashMap<String, String>?) {
            this.customAuthHeaders = customAuthHeaders
        }

        fun setFeatureConfiguration(config: FeatureConfig) {
            featureConfig = config
        }

        fun setServerTime(time: () -> Long) {
            this.syncedServerTime = time
        }
    }
}
