/*
 * Collects the meetings client's connection states into a StateCollector bound to the given scope;
 * asJob wraps the same call so it can be launched.
 */
package app.meetings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.meetings.toClientResult as toOutcome
import shared.StateCollector

class ConnectionStateCollector2(private val conference: MeetingsClient) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val rtcManager = conference.rtcManager

        // Only the building of the cold flow is wrapped here; collectConnectionState runs later,
        // during collect.
        val result = runCatching {
            flow<Any?> { collectConnectionState(rtcManager) }
        }

        val outcome = result.toOutcome()

        // Nothing is collected unless the outcome is a success.
        if (outcome.isSuccess()) {
            val states = outcome.value() as Flow<Any?>
            states.collect(StateCollector(scope, conference))
        }
    }

    /** This collector as a job to launch, for the Java callers (MeetingSessionCoroutine). */
    fun asJob(): suspend CoroutineScope.() -> Unit = { invoke(this) }
}
