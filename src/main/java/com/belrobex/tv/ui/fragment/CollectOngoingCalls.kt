/*
 * Keeps the ongoing meetings row of the home screen in step with the view model's ongoing call
 * list. For each emitted list it starts a background fetch of per-call data, then on the main
 * thread adds, refreshes or removes the row and its items. The row flags and
 * previousLiveMeetingList in homePageViewModel are shared with the other row updaters, and they
 * decide where each row sits in fragment.arrayAdapter.
 */
package com.belrobex.tv.ui.fragment

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.collectOngoingCalls(
    fragment: LiveCallsRowSupportFragment,
    ongoingMeetingList: ArrayObjectAdapter,
    ongoingMeetingHeader: HeaderItem,
    frequentlyContactedHeader: HeaderItem,
    contactsList: ArrayObjectAdapter,
    scheduledMeetingHeader: HeaderItem,
    scheduledMeetingList: ArrayObjectAdapter
) {
    // The withContext block below suspends the collector, so each list is fully applied before the
    // next is taken, and the next list is compared against the one stored at the end.
    fragment.homePageViewModel.ongoingList.collect { liveList ->
        // Fetch the data of each call, unless the calls are the same as last time
        val previousList = fragment.homePageViewModel.previousLiveMeetingList
        // The fetch runs as a separate coroutine, so it does not hold up the adapter update. Lists
        // are compared by id only: previous ids [a, b] and new ids [a, b] skip the fetch even if
        // other fields changed. Calls with a null nrsId are never fetched.
        launch(Dispatchers.IO) {
            if (previousList.map { it.nrsId } == liveList.map { it.nrsId }) {
                return@launch
            }
            liveList.forEach { call ->
                call.nrsId?.let { nrsId ->
                    fragment.fetchCurrentOngoingCallData(nrsId)
                }
            }
        }
        withContext(Dispatchers.Main) {
            if (liveList.isEmpty()) {
                // Handle empty list
                ongoingMeetingList.clear()
                // Removing position 0 works because the rebuild below always puts the ongoing row
                // first.
                if (fragment.homePageViewModel.isOngoingMeetingRowAdded) {
                    fragment.arrayAdapter.removeItems(0, 1)
                    fragment.homePageViewModel.isOngoingMeetingRowAdded = false
                }
            } else {
                suspend fun CoroutineScope.updateOngoingListAdapter() {
                    if (!fragment.homePageViewModel.isOngoingMeetingRowAdded) {
                        // Clearing and re-adding every row puts the ongoing row at index 0. The
                        // other rows follow in the order frequent contacts, then scheduled, each
                        // only if its flag says it is shown.
                        fragment.arrayAdapter.clear()
                        // Rebuild the rows with the ongoing meetings row first
                        val ongoingMeetingRow = ListRow(ongoingMeetingHeader, ongoingMeetingList)
                        fragment.arrayAdapter.add(ongoingMeetingRow)
                        fragment.homePageViewModel.isOngoingMeetingRowAdded = true
                        if (fragment.homePageViewModel.isFrequentContactsRowAdded) {
                            val frequentContactsRow =
                                ListRow(frequentlyContactedHeader, contactsList)
                            fragment.arrayAdapter.add(frequentContactsRow)
                        }
                        if (fragment.homePageViewModel.isScheduledMeetingRowAdded) {
                            val scheduledMeetingsRow =
                                ListRow(scheduledMeetingHeader, scheduledMeetingList)
                            fragment.arrayAdapter.add(scheduledMeetingsRow)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // Items are matched by position. With 5 items and 3 calls, positions 0 to
                        // 2 are replaced and 2 items are removed from index 3.
                        if (ongoingMeetingList.size() >= liveList.size) {
                            // Update existing items and remove extra items if necessary
                            liveList.forEachIndexed { index, call ->
                                ongoingMeetingList.replace(index, call)
                            }

                            if (ongoingMeetingList.size() > liveList.size) {

                                ongoingMeetingList.removeItems(
                                    liveList.size,
                                    ongoingMeetingList.size() - liveList.size
                                )
                            }
                        } else {
                            // Add new items or update existing ones
                            liveList.forEachIndexed { index, call ->
                                if (index < ongoingMeetingList.size()) {
                                    // With 2 items and 3 calls, positions 0 and 1 are replaced and
                                    // the third call is appended.
                                    ongoingMeetingList.replace(index, call)
                                } else {
                                    ongoingMeetingList.add(call)
                                }
                            }
                        }
                    }
                    // Replaced items keep their slots, so the whole range is announced to make the
                    // row redraw them.
                    ongoingMeetingList.notifyArrayItemRangeChanged(0, ongoingMeetingList.size())
                }
                updateOngoingListAdapter()
            }

            // This is stored for an empty list too, so a later non-empty list is still compared
            // against it.
            fragment.homePageViewModel.previousLiveMeetingList = liveList
        }
    }
}
