/*
 * Starts one IO coroutine that reads the TvRepository singleton's scheduled-meeting flow and turns
 * each boolean it emits into a show or hide of the activity's hover background. The collection
 * keeps running until the receiving scope is cancelled.
 */
package com.belrobex.tv.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Watch the scheduled-meeting config for [activity] on the IO dispatcher,
 * then dispatch the matching hover-background update on the main dispatcher.
 */
internal fun CoroutineScope.setUnHiddenHoverBackground(activity: FragmentActivity) {
    launch(Dispatchers.IO) {
        val repository = TvRepository.instance()
        val config = repository.getScheduledMeetingConfig()
        // distinctUntilChanged drops repeats, so true, true, false gives one show and then one
        // hide; collectLatest cancels an unfinished UI switch when a newer value arrives.
        config.distinctUntilChanged().collectLatest { shown ->
            if (!shown) {
                // The collector runs on IO, so view changes must move to the main thread.
                withContext(Dispatchers.Main) {
                    hideUnHiddenHoverBackground(activity)
                }
            } else {
                withContext(Dispatchers.Main) {
                    showUnHiddenHoverBackground(activity)
                }
            }
        }
    }
}
