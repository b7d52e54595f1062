/*
 * Feeds the repository's scheduled-call flow into a ScheduledMeetingCollector; collectLatest
 * cancels an unfinished emit whenever a newer list arrives.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class ScheduledMeetingLoader internal constructor(private val viewModel: HomePageViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TvRepository.instance().getScheduledCallsList().collectLatest(ScheduledMeetingCollector(viewModel)::emit)
    }
}
