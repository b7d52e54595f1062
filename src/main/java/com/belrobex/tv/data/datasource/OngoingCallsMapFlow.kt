/*
 * Adapts a flow of loosely typed maps into a flow of OngoingCall lists: collection goes upstream,
 * and OngoingCallsMapCollector casts and converts each map.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.domain.entity.OngoingCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OngoingCallsMapFlow(
    private val unsafeTransform: Flow<Map<out Any?, Any?>>,
) : Flow<List<OngoingCall?>> {
    override suspend fun collect(collector: FlowCollector<List<OngoingCall?>>) {
        return unsafeTransform.collect(OngoingCallsMapCollector(collector))
    }
}
