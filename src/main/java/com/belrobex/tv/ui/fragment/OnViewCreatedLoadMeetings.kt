/*
 * Merges the ongoing and scheduled loader flags with OR, so false and true gives true. It re-runs
 * the meeting check on each change and cancels any check still running.
 */
package com.belrobex.tv.ui.fragment

import kotlinx.coroutines.flow.combine
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.OnViewCreatedLoadMeetings(scope: CoroutineScope, view: View) {
    combine(
        homePageViewModel.onGoingMeetingLoader,
        homePageViewModel.scheduledMeetingLoader,
    ) { onGoing, scheduled ->
        onGoing || scheduled
    }.collectLatest { result ->
        OnViewCreatedCheckMeetings(scope, view, result)
    }
}
