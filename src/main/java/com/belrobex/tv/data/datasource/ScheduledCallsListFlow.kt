/*
 * Adapts a source flow so every collection routes its values through ScheduledCallsListCollector
 * for meeting-to-domain mapping.
 */
package com.belrobex.tv.data.datasource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScheduledCallsListFlow(
    private val source: Flow<Any?>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(ScheduledCallsListCollector(collector))
    }
}
