package com.belrobex.tv.ui.fragment

import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Polls recording and participant details every 30 seconds while the call is still listed as ongoing.
internal fun CoroutineScope.fetchCurrentOngoingCallData(fragment: LiveCallsRowSupportFragment, fetchingMeetingId: String) {
    // Membership is rechecked only every 30 seconds, so polling can run up to 30 seconds after the
    // call leaves the list.
    launch(Dispatchers.IO) {
        while (isActive && fragment.homePageViewModel.getOngoingList().value!!.map { it.nrsId }.contains(fetchingMeetingId)) {
            // A separate child coroutine runs each fetch, so a slow request does not delay the
            // next tick.
            launch(Dispatchers.IO) {
                TvRepository.Companion.instance().fetchOngoingCallRecordingDetail(fetchingMeetingId)
            }
            delay(30000L)
        }
    }
    launch(Dispatchers.IO) {
        while (isActive) {
            val ongoingCallList = fragment.homePageViewModel.getOngoingList().value
            // A list that is not loaded yet keeps the polling going.
            if (ongoingCallList != null && !ongoingCallList.map { it.nrsId }.contains(fetchingMeetingId)) {
                break
            }
            launch(Dispatchers.IO) {
                TvRepository.Companion.instance().fetchOngoingCallParticipantsDetail(fetchingMeetingId)
            }
            delay(30000L)
        }
    }
}
