package com.zoho.cliq.direct_call_core.loggers

import com.zoho.cliq.direct_call_core.datasource.remote.CallRemoteDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.entity.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * EventLogger keeps one instance per call and is responsible for tracking and reporting call-related events.
 * It maintains a batch of events and handles their transmission to the server.
 *
 * @property callId The ID of the call being tracked
 * @property currentUserId The ID of the current user
 * @property isIncoming Whether this is an incoming call
 */
class EventLogger private constructor(
    private val currentUserId: String,
    private val callId: String,
    private val isIncoming: Boolean

) {

    private val logEventsTracker = ArrayList<Event>()
    /**
     * Tracking the 30th pending event triggers a send of 30 events.
     */
    private val logBatchSize = 30
    private val coroutineScope: CoroutineScope
    private var remoteDataSource: CallRemoteDataSource? = null


    init {
        // SupervisorJob keeps one failing send from cancelling the other sends in this scope.
        val job = SupervisorJob()
        coroutineScope = CoroutineScope(job + Dispatchers.IO)
        
        // If this fails, remoteDataSource stays null. Each send then gets a null result, logs a
        // failure and re-queues its batch.
        try {
            remoteDataSource = CallRemoteDataSource.instance(currentUserId)
        } catch (e: Exception) {
            callLogD("EventLogger: Failed to get remote data source: ${e.message}")

        }
        
    }

    companion object {
        /**
         * Guards the per-call map; every companion function takes it.
         */
        private val lock = Any()

        @Volatile
        private var instance: MutableMap<String, EventLogger> = mutableMapOf()

        /**
         * Initializes a new EventLogger instance for the specified call.
         *
         * @param currentUserId The ID of the current user making the call
         * @param callId The ID of the call to be tracked
         * @param isIncoming Indicates whether the call is an incoming call
         */
        fun initialize(
            currentUserId: String,
            callId: String,
            isIncoming: Boolean
        ) {
            synchronized(lock) {
                val logger = EventLogger(
                    currentUserId = currentUserId,
                    callId = callId,
                    isIncoming = isIncoming
                )
                // One logger per callId. Initializing the same id again replaces the old logger
                // without flushing its pending events.
                instance.put(callId, logger)
            }
        }

        fun getInstance(callId: String?): EventLogger? {
            return synchronized(lock) {
                try {
                    // This only logs. A null callId matches no key, so null is returned.
                    if (callId == null && instance.keys.elementAtOrNull(0) != null) {
                        callLogD("EventLogger getInstance call id is null")
                    }
                } catch (e: Exception) {
                    e.message
                }
                instance[callId]
            }
        }

        /**
         * Safely cleans up resources for a specific call.
         * Can be called from any thread.
         * 
         * @param callId The ID of the call to clean up resources for; nothing is done when null
         */
        fun cleanup(callId: String?) {
            // The logger's pending events are flushed before it is removed from the map.
            synchronized(lock) {
                if (callId != null) {
                    // Clean up specific call instance
                    instance[callId]?.cleanupResources()
                    instance.remove(callId)
                }
            }
        }

        fun cleanupAll() {
            synchronized(lock) {
                // Clean up all instances
                instance.values.forEach { it.cleanupResources() }
                instance.clear()
            }
        }
    }

    
    /**
     * Internal method to clean up resources for this instance.
     */
    private fun cleanupResources() {
        try {
            if (logEventsTracker.isNotEmpty()) {
                // The caller flag is derived as !isIncoming, matching trackEventForBatchPunch.
                punchRemainingEventsOnEnd(
                    currentUser = currentUserId,
                    callId = callId,
                    isCaller = !isIncoming
                )
            }
            // Batches already handed to coroutines keep their own copies, so clearing does not
            // cancel them.
            synchronized(logEventsTracker) { logEventsTracker.clear() }
            remoteDataSource = null
        } catch (e: Exception) {
            callLogD("EventLogger: Error during cleanup: ${e.message}")
        }
    }
    
    /**
     * Creates a JSON payload for sending events to the server.
     *
     * @param events List of events to include in the payload
     * @param isCaller Whether the current user is the caller
     * @return JSONObject payload for the API request
     */
    private fun createEventsJsonPayload(events: List<Event>, isCaller: Boolean): JSONObject {
        return JSONObject().apply {
            put("events", JSONArray().apply {
                events.forEach { event ->
                    put(JSONObject().apply {
                        put("name", event.name)
                        put("client_time", event.clientTime)
                        // Stored as a long. The "value" key is omitted when the event has no
                        // value.
                        event.value?.let { put("value", it.toLong()) }
                    })
                }
            })
            put("is_caller", isCaller)
            put("user_id", currentUserId)
        }
    }

    /**
     * Punches a batch of events to the server.
     * Handles the API call and manages the event tracker state.
     *
     * @param userId The ID of the user
     * @param callId The ID of the call
     * @param isCaller Whether the current user is the caller
     */
    private fun punchBatchEvents(userId: String?, callId: String?, isCaller: Boolean) {
        if (userId.isNullOrEmpty() || callId.isNullOrEmpty()) {
            callLogD("EventLogger: Cannot punch events - invalid user or call ID")
            return
        }
        
        try {
            // The batch is taken from the head, which holds the oldest events, and removed from
            // the tracker before the send starts. The next call therefore picks up the following
            // events.
            val batchEvents = synchronized(logEventsTracker) { logEventsTracker.take(logBatchSize).toMutableList() }
            if (batchEvents.isEmpty()) return
            
            // Remove the events we're about to process from the tracker
            synchronized(logEventsTracker) { logEventsTracker.removeAll(batchEvents.toSet()) }
            
            val dataSource = remoteDataSource
            coroutineScope.launch {
                try {
                    val payloadObject = createEventsJsonPayload(batchEvents, isCaller)
                    val result = dataSource?.punchEvents(callId, payloadObject)
                    
                    if (result?.status == Result.Status.SUCCESS) {
                        callLogD("EventLogger: Successfully punched ${batchEvents.size} events")
                    } else {
                        callLogD("EventLogger: Failed to punch events: ${result?.message}")
                        // Re-add events back to tracker if failed
                        synchronized(logEventsTracker) { logEventsTracker.addAll(0, batchEvents) }
                    }
                } catch (e: Exception) {
                    callLogD("EventLogger: Exception punching events: ${e.message}")
                    // Re-add events back to tracker if failed
                    synchronized(logEventsTracker) { logEventsTracker.addAll(0, batchEvents) }
                }
            }
        } catch (e: Exception) {
            callLogD("EventLogger: Error in punchBatchEvents: ${e.message}")
        }
    }

    /**
     * Punches any remaining events when the call ends.
     * Should be called when the call is terminated to ensure all events are sent.
     *
     * @param currentUser The ID of the current user
     * @param callId The ID of the call
     * @param isCaller Whether the current user is the caller
     */
    fun punchRemainingEventsOnEnd(currentUser: String?, callId: String?, isCaller: Boolean) {
        try {
            // Each pass removes up to 30 events synchronously; the sends themselves run on
            // coroutineScope in the background.
            var pending = logEventsTracker.size
            while (pending > 0 && logEventsTracker.isNotEmpty()) {
                punchBatchEvents(currentUser, callId, isCaller)
                pending -= logBatchSize
            }
        } catch (e: Exception) {
            callLogD("EventLogger: Error punching remaining events: ${e.message}")
        }
    }

    /**
     * Tracks a new event for batch processing.
     * The event will be sent to the server when the batch size is reached.
     *
     * @param skipIfExists If true, won't add the event if one with the same name already exists
     * @param replaceExisting If true, replaces any existing event with the same name
     * @param eventLog The type of event to track
     * @param value Optional numeric value associated with the event
     */
    fun trackEventForBatchPunch(
        skipIfExists: Boolean = false,
        replaceExisting: Boolean = false,
        eventLog: EventLog,
        value: Long? = null
    ) {
        try {
            // Events are dropped when there is no user id.
            if (currentUserId.isEmpty()) {
                callLogD("EventLogger: currentUser trackEventForBatchPunch value is null")
                return
            }

            // Check if event already exists
            val existingEvent = synchronized(logEventsTracker) { logEventsTracker.find { it.name == eventLog.key } }

            // Skip if required and event exists
            if (skipIfExists && existingEvent != null) {
                return
            }

            // Remove existing if replacement is required
            if (replaceExisting && existingEvent != null) {
                synchronized(logEventsTracker) { logEventsTracker.remove(existingEvent) }
            }

            // Create and add new event
            val event = Event(
                name = eventLog.key,
                clientTime = System.currentTimeMillis(),
                value = value
            )

            callLogD("EventLogger: trackEventForBatchPunch ${event.name}")

            synchronized(logEventsTracker) { logEventsTracker += event }

            // Punch events when batch size is reached
            if (logEventsTracker.size >= logBatchSize) {
                punchBatchEvents(
                    userId = currentUserId,
                    callId = callId,
                    isCaller = !isIncoming
                )
            }
        } catch (e: Exception) {
            callLogD("EventLogger: Error tracking event: ${e.message}")
        }
    }

}
