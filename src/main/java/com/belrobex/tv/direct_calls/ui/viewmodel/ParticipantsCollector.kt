/*
 * Forwards every emitted participant list, unchanged and in arrival order, to the view model's
 * handleParticipantsUpdate; the collector keeps no state of its own.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel

import com.zoho.cliq.direct_call_core.entity.CallParticipantDetail
import kotlinx.coroutines.flow.FlowCollector

/** Routes each participants-flow emission into [DirectCallsViewModel.handleParticipantsUpdate]. */
internal class ParticipantsCollector(private val viewModel: DirectCallsViewModel) :
    FlowCollector<List<CallParticipantDetail>> {
    override suspend fun emit(value: List<CallParticipantDetail>) {
        viewModel.handleParticipantsUpdate(value)
    }
}
