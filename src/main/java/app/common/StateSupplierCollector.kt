package app.common

import app.meetings.ConnectionState
import app.meetings.ConnectionStateCollector
import app.meetings.MeetingsClient
import kotlinx.coroutines.flow.FlowCollector

/**
 * The media start's stream-status collector: a ConnectionStateCollector of [kind] in the client's
 * scope for [state] (kinds other than 0, 1 and 2 follow the data channel).
 */
@Suppress("UNCHECKED_CAST")
fun StateSupplierCollector(client: MeetingsClient, kind: Int, state: ConnectionState): FlowCollector<Any?> =
    ConnectionStateCollector(client.scope, client, state, kind) as FlowCollector<Any?>
