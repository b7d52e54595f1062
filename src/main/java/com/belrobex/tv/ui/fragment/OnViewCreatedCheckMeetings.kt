/*
 * Decides what the home screen shows from the combined loader flag: the branch view when it is
 * true, hidden meeting layouts when calls exist, and otherwise a watch on the scheduled meeting
 * config.
 */
package com.belrobex.tv.ui.fragment

import kotlinx.coroutines.flow.distinctUntilChanged
import android.view.View
import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal suspend fun HomeFragment.OnViewCreatedCheckMeetings(scope: CoroutineScope, view: View, active: Boolean) {
    with(scope) {
        if (active) {
            launch(Dispatchers.Main) {
                view.OnViewCreatedBranch()
            }
        } else {
            if (!homePageViewModel.isCallsListEmpty.value) {
                launch(Dispatchers.Main) {
                    view.OnViewCreatedHideLayouts()
                }
            } else {
                // The scheduled meeting config is only consulted when the calls list is empty
                val config = TvRepository.instance().getScheduledMeetingConfig()
                // This suspends until the config flow ends, so the caller's collectLatest cancels
                // it when the loader flag changes. Each distinct emission re-runs
                // OnViewCreatedFlowCollect.
                config.distinctUntilChanged().collectLatest {
                    view.OnViewCreatedFlowCollect(scope)
                }
            }
        }
    }
}
