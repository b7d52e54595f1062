package app.meetings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

/** A status read as a flow: [source]'s values, each change once ([kind] 0, the conference status). */
class StatusFlow<T>(private val source: Flow<T>, val kind: Int) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) = source.distinctUntilChanged().collect(collector)
}
