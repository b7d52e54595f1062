/*
 * Fetches the scheduled calls list and updates the loader and emptiness flags. The whole calls
 * list is marked empty only when the ongoing and scheduled lists are both empty.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.TvResult

internal suspend fun HomePageViewModel.handleScheduledCalls(isSuccess: Boolean) {
    val repository = TvRepository.instance()
    val scheduledCallsResponse = repository.fetchScheduledCallsList()
    if (isSuccess) {
        // When the fetch fails, the loader and the flags stay as they were.
        if (scheduledCallsResponse.status != TvResult.Status.SUCCESS) {
            return
        }
        scheduledMeetingLoader.value = false
        // A data value of true sets the scheduled-empty flag.
        isScheduledCallsResponseEmpty = scheduledCallsResponse.data == true
        if (isOngoingCallsResponseEmpty && isScheduledCallsResponseEmpty) {
            isCallsListEmpty.value = true
        }
        return
    }

    // When isSuccess is false, the fetch result is ignored and the scheduled list counts as empty.
    scheduledMeetingLoader.value = false

    isScheduledCallsResponseEmpty = true

    if (isOngoingCallsResponseEmpty) {
        isCallsListEmpty.value = true
    }
}
