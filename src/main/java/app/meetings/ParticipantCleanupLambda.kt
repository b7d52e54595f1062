/*
 * After the ringing timeout, removes members who are still being rung. For the ring-all key with
 * ring-all on, it drops every member whose ringing job is unfinished and clears the flag.
 * Otherwise it defers to a pending ring-all job, or removes the single member only when the
 * repository lookup emits true. The trailing extensions map these names onto CallStateHolder's
 * jobs and ringAllEnabled.
 */
package app.meetings

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import java.util.LinkedHashMap

class ParticipantCleanupLambda(private val callState: MeetingsClient, private val key: String) {

    suspend fun invoke() {
        // The wait comes first, so everything below reads state as it stands after the timeout.
        delay(callState.state.timeoutMillis)
        val state = callState.state
        val repository = callState.participantRepository
        if (key == state.ringAllKey && state.ringAllState.isEnabled.value) {
            val linkedHashMap = LinkedHashMap<String, Job>()
            for (entry in state.ringingJobs.entries) {
                // For example, jobs {A active, B completed, ALL active} with key ALL yields [A]: B
                // is finished, and the next loop excludes ALL itself.
                if (!entry.value.isCompleted) {
                    linkedHashMap[entry.key] = entry.value
                }
            }
            val listOf = ArrayList<String>()
            for (entry in linkedHashMap) {
                if (entry.key != key) {
                    listOf.add(entry.key)
                }
            }
            val callId = state.callId!!
            repository.removeParticipant(false, callId, listOf)
            callState.state.handler.value = false
        } else {
            val callParticipant = state.ringingJobs[state.ringAllKey]
            if (callParticipant != null && !callParticipant.isCompleted) {
                // A ring-all job still running will remove everyone when it fires, so the
                // single-member cleanup stops here.
                return
            }
            val callId = state.callId!!
            val lookupResult = repository.lookupParticipant(callId, key)
            if (lookupResult.isSuccess) {
                @Suppress("UNCHECKED_CAST")
                val flow = lookupResult.data as Flow<Boolean>
                // first() suspends until the flow emits, so the removal can happen after the
                // timeout has passed.
                if (flow.first()) {
                    val currentCallId = callState.state.callId!!
                    callState.participantRepository.removeParticipantByKey(false, currentCallId, key)
                }
            }
        }
    }
}

// The state holder's ringing names: the per-member ringing jobs (the jobs MeetingsClient.cancelJob cancels) and
// the ring-all flag, read as ringAllState.isEnabled and cleared as handler.
private val CallStateHolder.ringingJobs get() = jobs
/**
 * Returns the holder itself, so ringAllState.isEnabled reads the same ringAllEnabled that handler
 * writes.
 */
private val CallStateHolder.ringAllState get() = this
private val CallStateHolder.isEnabled get() = ringAllEnabled
private val CallStateHolder.handler get() = ringAllEnabled
