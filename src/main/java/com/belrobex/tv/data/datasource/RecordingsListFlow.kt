/*
 * Adapts a source flow so that every collection passes values through RecordingsListCollector,
 * mapping recording entities per emission.
 */
package com.belrobex.tv.data.datasource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecordingsListFlow(
    private val source: Flow<Any?>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(RecordingsListCollector(collector))
    }
}
