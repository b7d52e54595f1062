/*
 * Holds the per-user state of a direct call and ties it to a web-socket signaling connection, an
 * HTTP polling fallback and network-status monitoring. A CallRepository is made only through its
 * Builder, whose build() validates the dependencies, registers the instance by user id for
 * instance() lookups and initialises the local data source. Once the socket connects, the polling
 * job is stopped for non-group calls unless the remote client reports HTTPORAVIO support. Polled
 * messages are rebuilt into the signaling shape and passed to processCallSignalingMessage.
 * resetSessionState returns the per-call fields to their defaults.
 */
package com.zoho.cliq.direct_call_core

import android.content.Context

import sync.ClientSyncData
import sync.JsonList

import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseWebSocketConnectionDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.loggers.EventLogger
import com.zoho.cliq.direct_call_core.network.NetworkStateProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class CallRepository(val builder: Builder) : BaseCallRepository {

   /**
    * Null means no call is active, and startFrequentPolling then launches nothing;
    * resetSessionState uses it to clean up the EventLogger entry.
    */
   var activeCallId: String? = null
   /**
    * Overwritten with each polling response's next_sequence value.
    */
   var frequentPollingSequenceNo: Int = 0
   private var frequentPollingTimerJob: Job? = null
   var initialReconnectionAttempted: Boolean = false
   var isCallConnectedOnce: Boolean = false
   var isCallSessionOngoing: Boolean = false
   var isOfferSDPDescriptionProcessed: Boolean = false
   /**
    * Null means no status has been recorded for the current session.
    */
   var lastKnownNetworkStatus: Int? = null
   private var networkMonitoringJob: Job? = null
   /**
    * HTTPORAVIO keeps polling running after the socket connects; any other value, including null,
    * lets a non-group call stop it.
    */
   var remoteUserClientSupport: ClientSupport? = null
   val localDataSource: BaseCallLocalDataSource
   val webSocketConnectionDataSource: BaseWebSocketConnectionDataSource
   private val networkStateProvider: NetworkStateProvider
   /**
    * While this is null, every launch in this class is skipped and no work starts.
    */
   var repositoryCoroutine: CoroutineScope? = null
   private val wmsMessageIdList: ArrayList<String> = ArrayList()
   val cdnRttArr: ArrayList<Long> = ArrayList()
   /**
    * Defaults to true and is set back to true by resetSessionState.
    */
   var isE2EEForRemoteUserEnabled: Boolean = true

   init {
    // build() checks the local data source and network provider, but not the web-socket source,
    // which is also dereferenced with !! here, so it must be set on the builder too.
    localDataSource = builder.getLocalDataSource()!!
    webSocketConnectionDataSource = builder.getWebSocketConnectionDataSource()!!
    networkStateProvider = builder.getNetworkStateProvider()!!
    registerMessageReceivedListener()
     registerMessageReceivedListener()
     // These calls run inside the constructor, before build() stores the instance or initialises
     // the local data source.
     registerNetworkChangeMonitoring()
   }

   fun processPollingResponse(response: ClientSyncData?) {
      try {
         // A missing "messages" key gives null and nothing is dispatched, but next_sequence is
         // still stored when present.
         val messages: JsonList? = response?.getValues()?.get("messages") as JsonList?
         response?.findValue("next_sequence")?.let {
            frequentPollingSequenceNo = it.asInt()
         }

         // Each polled message is re-wrapped into the signaling message format
         messages?.forEach { signal ->
            try {
               // Each entry is parsed again from its string form, so it must serialise to a JSON
               // object; a JSONException skips only this entry and the loop goes on.
               val signalJson = org.json.JSONObject(signal.toString())
               val messageBodyJson = signalJson.getJSONObject("data")

               val messageDataJson = org.json.JSONObject().apply {
                  // A non-string action throws ClassCastException, which the outer catch takes, so
                  // the remaining messages in the batch are not processed.
                  put("ACTION", signalJson["action"] as String)
                  put("message", messageBodyJson)
                  put("msguid", signalJson["msguid"])
               }

               processCallSignalingMessage(messageDataJson)

            } catch (e: org.json.JSONException) {
               callLogD("JSON parsing error in polling response: ${e.message}")
            }
         }
      } catch (e: Exception) {
         // Any failure outside the per-message parse ends this response's processing and is only
         // logged.
         callLogD("Exception processing polling response: ${e.message}")
      }
   }



   private fun resetSessionState() {
      // Cleanup runs before activeCallId is nulled, since it needs the id.
      activeCallId?.let { EventLogger.cleanup(it) }
      isCallSessionOngoing = false
      initialReconnectionAttempted = false
      lastKnownNetworkStatus = null
      isOfferSDPDescriptionProcessed = false
      activeCallId = null
      wmsMessageIdList.clear()
      isCallConnectedOnce = false
      remoteUserClientSupport = null
      cdnRttArr.clear()
      isE2EEForRemoteUserEnabled = true
   }

   private suspend fun setUpWMSConnection(): Result<Unit> {
      return try {
         webSocketConnectionDataSource.initialize(
            builder.getUserId(), builder.getWmsDomain(), builder.getWmsSubDomain()
         )
         // The credential provider has 10000 ms; if it runs out, null results and the method
         // returns a TIME_OUT error without connecting.
         val pex = withTimeoutOrNull(10000) {
            // An unset provider makes !! throw here, and the catch below turns that into
            // Result.error.
            builder.getPexCredentials()!!.invoke()
         } ?: return Result.customError(Result.ErrorMessage.TIME_OUT)

         webSocketConnectionDataSource.connect(
            pex = pex
         )
         // With a null scope the observer is not started, yet success is still returned.
         repositoryCoroutine?.launch(Dispatchers.IO) {
            observeWmsConnection()
         }
         return Result.success(Unit)
      } catch (e: Exception) {
         callLogD("Failed to setup WMS connection: ${e.message}")
         return Result.error(e.message ?: "Unknown error in WMS setup")
      }
   }

   private fun observeWmsConnection() {
      // launchIn needs the repository scope; when it is null the method returns without collecting
      // states.
      webSocketConnectionDataSource.observeConnectionStates()
         .onEach {
            when (it) {
               WebSocketConnectionStates.CONNECTED -> {
                  when (remoteUserClientSupport) {
                     ClientSupport.HTTPORAVIO -> {
                     }

                     else -> {
                        if (isGroupCall()) {
                        } else {
                           stopFrequentPolling()
                        }
                     }
                  }
               }

               WebSocketConnectionStates.DISCONNECTED -> {}
               else -> {}
            }
         }.launchIn(repositoryCoroutine ?: return)
   }

   fun startFrequentPolling() {
      activeCallId?.let { callId ->
         repositoryCoroutine?.launch(Dispatchers.IO) {
            try {
               // Uses the stored call's longPollingTimeInterval; with no details or no value it
               // falls back to 2000 ms, so a missing entry polls every 2000 ms.
               var pollingTimeInterval: Long =
                  localDataSource.getCallDetails(callId)?.longPollingTimeInterval?.toLong()
                     ?: 2000L
               // Cancelling first keeps at most one polling loop alive per repository.
               frequentPollingTimerJob?.cancel()
               // Launched as a child of the outer coroutine, so it is cancelled when that
               // coroutine is cancelled, as well as by stopFrequentPolling.
               frequentPollingTimerJob = this.launch(Dispatchers.IO) {
                  frequentPollingLoop(pollingTimeInterval, callId)
               }
            } catch (e: Exception) {
               callLogD("Exception starting frequent polling: ${e.message}")
            }
         }
      }
   }

   private fun startNetworkMonitoring() {
      callLogD("startNetworkMonitoring")
      // Drops any earlier collector so network changes are not handled twice.
      networkMonitoringJob?.cancel()
      networkMonitoringJob = repositoryCoroutine?.launch(Dispatchers.IO){
         try {
            // Collection lasts until the job is cancelled; a thrown exception ends monitoring and
            // is only logged.
            networkStateProvider.observeNetworkStatus().collect(networkStatusCollector())
         } catch (e: Exception) {
            callLogD("Exception in network monitoring: ${e.message}")
         }
      }
   }

   private fun stopFrequentPolling() {
      frequentPollingTimerJob?.cancel()
      // Nulling the field lets a later startFrequentPolling begin without cancelling a stale job.
      frequentPollingTimerJob = null
   }

   companion object{
      fun instance(userId: String): CallRepository {
         // Returns the repository registered by build() for this user, and throws if none has been
         // built.
         return instances[userId] ?: throw IllegalStateException("CallRepository not initialized for user $userId")
      }
   }
   class Builder {
      private var userId: String = ""
      private var callId: String? = null
      private var signaler: BaseSignaler? = null
      private var localDataSource: BaseCallLocalDataSource? = null
      private var remoteDataSource: BaseCallRemoteDataSource? = null
      private var webSocketConnectionDataSource: BaseWebSocketConnectionDataSource? = null
      private var wmsDomain: String = ""
      private var wmsSubDomain: String = ""
      private var pexCredentials: (suspend () -> String)? = null
      private var networkStateProvider: NetworkStateProvider? = null
      private var coroutineDispatchersHolder: CoroutineDispatchersHolder? = null
      private var extraConfiguration: Map<String, Any> = emptyMap()
      private var callCallBack:BaseCallCallBacks?= null
      private var eventCallBacks:BaseEventsCallBacks?= null


      fun setUserId(userId: String) = apply { this.userId = userId }
      fun setGroupCallId(callId: String) = apply { this.callId = callId }
      fun setSignaler(signaler: BaseSignaler?) = apply { this.signaler = signaler }
      fun setLocalDataSource(localDataSource: BaseCallLocalDataSource) = apply { this.localDataSource = localDataSource }
      fun setRemoteDataSource(remoteDataSource: BaseCallRemoteDataSource) = apply { this.remoteDataSource = remoteDataSource }
      fun setWebSocketConnectionDataSource(webSocketConnectionDataSource: BaseWebSocketConnectionDataSource) = apply { this.webSocketConnectionDataSource = webSocketConnectionDataSource }
      fun setWmsDomain(wmssDomain: String) = apply { this.wmsDomain = wmssDomain }
      fun setWmsSubDomain(wmssDomain: String) = apply { this.wmsSubDomain = wmssDomain }
      fun setPexCredentialsProvider(provider: (suspend () -> String)?) = apply { this.pexCredentials = provider }
      fun setNetworkStateProvider(provider: NetworkStateProvider) = apply { this.networkStateProvider = provider }
      fun setCoroutineDispatchersHolder(holder: CoroutineDispatchersHolder) = apply { this.coroutineDispatchersHolder = holder }
      fun setExtraConfiguration(config: Map<String, Any>) = apply { this.extraConfiguration = config }
      fun setCallCallBack(callCallBack:BaseCallCallBacks?) = apply { this.callCallBack = callCallBack }
      fun setEventsCallBack(eventCallBacks:BaseEventsCallBacks?) = apply { this.eventCallBacks = eventCallBacks }

      fun build(): CallRepository {
         // The web-socket source, credential provider, domains and callbacks are not checked here.
         require(userId.isNotBlank()) { "UserId is required" }
         require(signaler != null) { "Signaler is required" }
         require(localDataSource != null) { "LocalDataSource is required" }
         require(remoteDataSource != null) { "RemoteDataSource is required" }
         require(networkStateProvider != null) { "NetworkService is required" }
         require(coroutineDispatchersHolder != null) { "CoroutineDispatchersHolder is required" }

         // Constructing first runs the init block, and the instance is registered before the
         // context check below, so a missing application_context throws after the instance is
         // already stored.
         val instance = CallRepository(this)
         instances[userId] = instance
         localDataSource!!.init(userId, context = extraConfiguration["application_context"] as Context? ?: throw IllegalArgumentException("application_context is required in extraConfiguration"))

         return instance
      }

      fun getUserId(): String = userId
      /**
       * An unset group call id is returned as an empty string.
       */
      fun getCallId(): String = callId ?: ""
      fun getSignaler(): BaseSignaler? = signaler
      fun getLocalDataSource(): BaseCallLocalDataSource? = localDataSource
      fun getRemoteDataSource(): BaseCallRemoteDataSource? = remoteDataSource
      fun getWebSocketConnectionDataSource(): BaseWebSocketConnectionDataSource? = webSocketConnectionDataSource
      fun getWmsDomain(): String? = wmsDomain
      fun getWmsSubDomain(): String? = wmsSubDomain
      fun getPexCredentials(): (suspend () -> String)? = pexCredentials
      fun getNetworkStateProvider(): NetworkStateProvider? = networkStateProvider
      fun getCoroutineDispatchersHolder(): CoroutineDispatchersHolder? = coroutineDispatchersHolder
      fun getExtraConfiguration(): Map<String, Any> = extraConfiguration

      fun getCallCallBack(): BaseCallCallBacks? = callCallBack
      fun getEventCallBack(): BaseEventsCallBacks? = eventCallBacks
   }
}
