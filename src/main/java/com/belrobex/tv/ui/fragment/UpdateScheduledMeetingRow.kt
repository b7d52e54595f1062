/*
 * Applies a new scheduled-meetings list to its Leanback row. An empty list clears the row's items
 * and removes the row from the fragment's top-level adapter. A non-empty list adds the row if it
 * is absent and rewrites the items in place. The view model's added flags record which rows are
 * present, so the row's index can be worked out, and the list is saved as
 * previousScheduledMeetingList at the end.
 */
package com.belrobex.tv.ui.fragment

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import com.belrobex.tv.domain.entity.ScheduledMeeting

internal fun updateScheduledMeetingRow(scheduledMeetingList: List<ScheduledMeeting>, scheduledMeetingListView: ArrayObjectAdapter, fragment: LiveCallsRowSupportFragment,  scheduledMeetingHeader: HeaderItem) {
    if (scheduledMeetingList.isEmpty()) {  // If new scheduledMeetingList is empty, clear items
        scheduledMeetingListView.clear()
        if(fragment.homePageViewModel.isScheduledMeetingRowAdded) {
            fragment.homePageViewModel.isScheduledMeetingRowAdded = false
             // The index counts the rows expected ahead of this one: ongoing and frequent both
             // added gives 2, exactly one of them gives 1, neither gives 0.
             val scheduledMeetingPosition = if(fragment.homePageViewModel.isOngoingMeetingRowAdded && fragment.homePageViewModel.isFrequentContactsRowAdded) 2 else if((fragment.homePageViewModel.isOngoingMeetingRowAdded && !fragment.homePageViewModel.isFrequentContactsRowAdded) || (!fragment.homePageViewModel.isOngoingMeetingRowAdded && fragment.homePageViewModel.isFrequentContactsRowAdded)) 1 else 0
            fragment.arrayAdapter.removeItems( scheduledMeetingPosition, 1 )
        }
    } else {
        if(!fragment.homePageViewModel.isScheduledMeetingRowAdded){
            fragment.homePageViewModel.isScheduledMeetingRowAdded = true
            // A newly added row goes to the end of arrayAdapter.
            fragment.arrayAdapter.add( ListRow( scheduledMeetingHeader, scheduledMeetingListView))
        }
        // If new scheduledMeetingList is not empty
        if (scheduledMeetingListView.size() >= scheduledMeetingList.size) {
            // If old list has same or more items, update existing items
            for ((index, newItem) in scheduledMeetingList.withIndex()) {
                scheduledMeetingListView.replace(index, newItem)
            }

            // If old list had extra items, remove them
            if (scheduledMeetingListView.size() > scheduledMeetingList.size) {
                // With 5 old items and 3 new, this removes 2 items starting at index 3.
                scheduledMeetingListView.removeItems(scheduledMeetingList.size, scheduledMeetingListView.size() - scheduledMeetingList.size)
            }
        } else {
            // If new list has more items, update and add new ones

            for ((index, newItem) in scheduledMeetingList.withIndex()) {
                if (index < scheduledMeetingListView.size()) {
                    scheduledMeetingListView.replace(index, newItem)
                } else {
                    scheduledMeetingListView.add(newItem)
                }
            }
        }
        // Covers the full range, e.g. (0, 3) for 3 items, so every replaced item is reported as
        // changed.
        scheduledMeetingListView.notifyArrayItemRangeChanged(0, scheduledMeetingListView.size())
    }
    fragment.homePageViewModel.previousScheduledMeetingList = scheduledMeetingList
}
