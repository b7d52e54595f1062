/*
 * Streams member search results for the current call into a flow collector, re-emitting the whole
 * list each time the underlying query reports a change. When call info carries a userId, it runs
 * the WithDevice query with row mapper mode 1. Otherwise it runs the plain query with mode 0. Both
 * paths use the same limit and the same search term, which is the query text with % added on both
 * sides.
 */
package app.meetings

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchCollector(
    val source: MeetingsClient,
    val query: String,
) : suspend (FlowCollector<Any?>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Any?>) {
        val state = source.state
        val repository = source.api
        val config = state.callInfo

        if (config != null && config.userId != null) {
            // The !! sits outside runCatching, so a missing callId throws out to the collector
            // instead of ending silently.
            val callId = state.callId!!
            // When errorCode is null, the limit passed to the query is 7.
            val limit = state.errorCode ?: 7
            val result = runCatching {
                val dao = repository.memberDao
                val searchTerm = "%$query%"
                SearchMembersWithDeviceQuery(dao, callId, limit, searchTerm, ParticipantRowMapper(dao, 1))
                    .asFlow()
                    .mapToList(Dispatchers.IO)
            }.toClientResult()
            // If building the flow fails, the method returns without emitting anything, so the
            // resulting flow completes empty.
            if (!result.isSuccess) {
                return
            }
            (result.data as Flow<Any?>).collect { collector.emit(it) }
            return
        }

        val callId = state.callId!!
        val limit = state.errorCode ?: 7
        val result = runCatching {
            val dao = repository.memberDao
            val searchTerm = "%$query%"
            SearchMembersQuery(dao, callId, limit, searchTerm, ParticipantRowMapper(dao, 0))
                .asFlow()
                .mapToList(Dispatchers.IO)
        }.toClientResult()
        if (!result.isSuccess) {
            return
        }
        (result.data as Flow<Any?>).collect { collector.emit(it) }
    }
}
