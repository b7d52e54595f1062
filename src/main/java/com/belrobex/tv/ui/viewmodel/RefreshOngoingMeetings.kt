/*
 * Re-runs the view model's ongoing meetings fetch with no further handling.
 */
package com.belrobex.tv.ui.viewmodel

internal fun HomePageViewModel.refreshOngoingMeetings() {
    fetchOnGoingMeetingListData()
}
