package app.meetings

import app.util.TextCompat

/**
 * The meeting event tracker (TextCompat's) under the argument names the join and start flows
 * use: the event is their state, the reason their action.
 */
internal object MeetingMetrics {
    fun sendEvent(state: ConnectionState, stage: ConnectionStage, action: SignalType? = null) = TextCompat.sendEvent(state, stage, action)

    fun getCategoryKey(state: ConnectionState): Long? = TextCompat.getCategoryKey(state)

    fun recordFailure(state: ConnectionState, error: RTCPMeetingsClientResult.Error) = TextCompat.recordFailure(state, error)
}
