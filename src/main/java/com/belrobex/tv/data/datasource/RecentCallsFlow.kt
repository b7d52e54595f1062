/*
 * Adapts a source flow so that each collector receives its values through RecentCallsCollector,
 * which maps call entities on every emission.
 */
package com.belrobex.tv.data.datasource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecentCallsFlow(
    private val source: Flow<Any?>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(RecentCallsCollector(collector))
    }
}
