/*
 * Feeds the view model's getCallsUseCase flow into a RecentCallsCollector; collectLatest cancels
 * an unfinished emit when a newer list arrives.
 */
package com.belrobex.tv.ui.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class RecentCallsLoader internal constructor(private val viewModel: HomePageViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.getCallsUseCase.invoke().collectLatest(RecentCallsCollector(viewModel)::emit)
    }
}
