package app.events

import app.meetings.ConnectionStage
import app.meetings.ConnectionState
import app.meetings.SignalType
import app.util.TextCompat

// A connection category's reconnect events, as the reconnect loops send them: a new attempt for
// the category, then its stage.

fun ConnectionState.sendEvent(reason: SignalType?) = TextCompat.resetConnectionState(this, reason)

fun ConnectionState.updateStage(stage: ConnectionStage, reason: SignalType?) = TextCompat.setConnectionState(this, stage, reason)
