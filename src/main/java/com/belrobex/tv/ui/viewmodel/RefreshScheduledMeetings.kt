/*
 * Re-runs the view model's scheduled meetings fetch with no further handling.
 */
package com.belrobex.tv.ui.viewmodel

internal fun HomePageViewModel.refreshScheduledMeetings() {
    fetchScheduledMeetingListData()
}
