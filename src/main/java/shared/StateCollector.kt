package shared

import app.meetings.ConnectionState
import app.meetings.ConnectionStateCollector
import app.meetings.MeetingsClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * The collector of a restarted audio upstream's stream statuses (ConnectionStateCollector2): the
 * upstream kind (1) of ConnectionStateCollector in [scope], for the UNDEFINED stage the restart runs in.
 */
@Suppress("UNCHECKED_CAST")
fun StateCollector(scope: CoroutineScope, client: MeetingsClient): FlowCollector<Any?> =
    ConnectionStateCollector(scope, client, ConnectionState.UNDEFINED, 1) as FlowCollector<Any?>
