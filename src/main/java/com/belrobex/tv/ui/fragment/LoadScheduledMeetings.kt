/*
 * Mirrors each emission of the view model's scheduled-meetings flow into the home page, passing
 * the list with the row's adapter and header to updateScheduledMeetingRow on the main thread.
 */
package com.belrobex.tv.ui.fragment

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

internal suspend fun LiveCallsRowSupportFragment.loadScheduledMeetings(scheduledMeetingList: ArrayObjectAdapter, scheduledMeetingHeader: HeaderItem) {
    // Observe scheduledMeetingList from ViewModel
     homePageViewModel.scheduledMeetingList.collectLatest { meetings ->
         // Update scheduledMeetingListView whenever data changes
          withContext(Dispatchers.Main) {
            updateScheduledMeetingRow(meetings, scheduledMeetingList, this@loadScheduledMeetings, scheduledMeetingHeader)
        }
    }
}
