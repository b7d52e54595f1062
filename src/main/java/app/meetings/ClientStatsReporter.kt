package app.meetings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class ClientStatsReporter(
    callId: String,
    userId: String,
    val connection: StateSupplier,
    val mode: MediaStateCollector,
    private val conferenceStartTime: Long,
    private val totalDataSamples: Int,
    private val audioSamplesHandler: SamplesHandler,
    private val getStreamIdSSRCMap: () -> Map<String, Long>,
    private val videoSamplesHandler: SamplesHandler,
    private val screenShareSamplesHandler: SamplesHandler,
    private val realtimeDataManager: androidx.room.O_2,
    private val requester: suspend () -> Unit
) {
    private val eventInfo = hashMapOf<String, Any>(
        "callid" to callId,
        "eventtype" to "clientstats",
        "connectiontype" to connection.mode,
        "datamode" to when (mode.ordinal) {
            0 -> 51
            1 -> 52
            2 -> 53
            else -> throw NoWhenBranchMatchedException()
        },
        "userid" to userId
    )

    private val statsData = HashMap<String, Any>()

    private var statsListener: (Any?) -> Unit = { }

    /**
     * Coroutines dispatched here run one at a time on IO threads. Work on statsData from scope is
     * therefore never concurrent.
     */
    private val dataManager = Dispatchers.IO.limitedParallelism(1)
    /**
     * With SupervisorJob, one failing child does not cancel the scope or its other children.
     */
    private val scope = CoroutineScope(dataManager + SupervisorJob())
    private lateinit var requesterJob: Job
}
