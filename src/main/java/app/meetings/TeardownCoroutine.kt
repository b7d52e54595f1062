package app.meetings

import app.meetings.RTCPMeetingsClientResult as MeetingsClientResult
import app.metrics.StatsCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive

/**
 * Teardown dispatcher for [StatsCollector].
 *
 * Variant 0 — cancel the poll timer and the pending candidate jobs, then run
 * variant 2 on the collector's dispatcher.
 * Variant 1 — send the queued event log; the queue is cleared on success.
 * Variant 2 — record an INCOMPLETE event for every connection that was
 * initiated but never reached a final stage, run variant 1 on the collector's
 * dispatcher and clear the collected state on success.
 */
internal class TeardownCoroutine(
    private val variant: Int,
    private val manager: StatsCollector,
) : suspend (CoroutineScope) -> Any {
    /** The compiled-lambda form SignalingCoroutine's periodic log upload runs; the continuation is not kept. */
    constructor(manager: StatsCollector, continuation: Continuation<*>?, variant: Int) : this(variant, manager)

    override suspend fun invoke(scope: CoroutineScope): Any = run()

    /**
     * Variant 2 depends on variant 1 always returning a MeetingsClientResult; both of its return
     * paths do.
     */
    suspend fun run(): Any {
        when (variant) {
            0 -> {
                manager.pollTimer?.cancel()
                manager.pollTimer = null
                manager.candidateSendJobs.values.forEach { it.cancel() }
                manager.candidateSendJobs.clear()
                // The timer and candidate jobs are cancelled and cleared before the final flush
                // starts.
                withContext(manager.scope as CoroutineDispatcher) { TeardownCoroutine(2, manager).run() }
                return Unit
            }
            1 -> {
                // An empty queue returns a success result without calling the events API.
                if (manager.callDispatcher.isEmpty()) return MeetingsClientResult<Unit>(Unit)
                val bodyObj = linkedMapOf<String, JsonElement>()
                bodyObj["client"] = JsonPrimitive("ANDROID")
                bodyObj["eventslog"] = Json.encodeToJsonElement(
                    ListSerializer(RtcpLog.serializer()),
                    manager.callDispatcher,
                )
                val body = JsonObject(bodyObj)
                val result = manager.eventsApi.sendEventsLog(body)
                // On failure the queue is kept, so a later run sends the same entries again.
                if (result.isSuccess()) {
                    manager.callDispatcher.clear()
                }
                return result
            }
            else -> {
                // Connections that were initiated but never reached a final
                // stage get one INCOMPLETE event each before the state is sent.
                val initiated = manager.appLifecycleTracker.filter { event -> event.stage == ConnectionStage.INITIATED }.map { it.state }
                val terminal = manager.appLifecycleTracker.filter { event ->
                    event.stage == ConnectionStage.COMPLETED ||
                        event.stage == ConnectionStage.FAILED ||
                        event.stage == ConnectionStage.TIMEOUT ||
                        event.stage == ConnectionStage.INCOMPLETE
                }.map { it.state }
                // Orphans are matched by state, not by count. Initiated [A, B, A] and terminal [B]
                // give orphans [A, A], so two INCOMPLETE events are recorded.
                if (initiated.size > terminal.size) {
                    val terminalSet: Set<ConnectionState> = terminal.toSet()
                    // With no terminal events, every initiated state is an orphan.
                    val orphans: List<ConnectionState> = if (terminalSet.isEmpty()) {
                        initiated
                    } else {
                        initiated.filter { it !in terminalSet }
                    }
                    for (orphan in orphans) {
                        manager.launchCollection(
                            (manager.database as () -> Long).invoke(),
                            orphan,
                            ConnectionStage.INCOMPLETE,
                            null,
                            null,
                            false,
                            null,
                        )
                    }
                }
                val result = withContext(manager.scope as CoroutineDispatcher) {
                    TeardownCoroutine(1, manager).run()
                } as MeetingsClientResult<*>
                // On failure the indexes and the sub-category cache are kept, so the orphan scan
                // and send can run again.
                if (result.isSuccess()) {
                    (manager.subCategoryCache as HashMap<*, *>).clear()
                    manager.appLifecycleTracker.clear()
                }
                return result
            }
        }
    }
}
