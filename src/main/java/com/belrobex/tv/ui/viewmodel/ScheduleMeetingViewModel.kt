/*
 * Supplies a TV screen with the scheduled-meeting list plus loading and empty flags, all fed by
 * the shared TvRepository. Calling init() starts two IO coroutines: one mirrors the repository's
 * observed list into scheduledMeetingList, and the other runs the first fetch and works out the
 * empty flag. The init block loads the user ID and token in the background, so both may still be
 * blank right after construction. fetchMoreScheduledMeetings only asks the repository for more,
 * and new items arrive through the observer.
 */
package com.belrobex.tv.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.ScheduledMeeting

class ScheduleMeetingViewModel : ViewModel() {

    /**
     * Set only after a successful first fetch, so it stays false if that fetch fails.
     */
    var isEmptyScheduledMeetingResponse: Boolean = false
    private val _scheduledMeetingList = MutableStateFlow(emptyList<ScheduledMeeting>())
    val scheduledMeetingList: StateFlow<List<ScheduledMeeting>> = _scheduledMeetingList.asStateFlow()
    var currentUserId = ""
    var oAuthToken = ""
    val isScheduledMeetingsListEmpty = MutableStateFlow(false)
    val listLoader = MutableStateFlow(true)

    fun fetchMoreScheduledMeetings() {
        viewModelScope.launch(Dispatchers.IO) {
            TvRepository.instance().getMoreScheduledMeetings()
        }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val zAuthenticatorApi = CommonComponentProvider.commonComponent.zAuthenticatorApi
            currentUserId = zAuthenticatorApi.getZUID().toString()
            oAuthToken = zAuthenticatorApi.getIAMToken().toString()
        }
    }

    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                // Equal consecutive lists are skipped, and a non-empty list clears both flags,
                // including one that arrives after the fetch has finished.
                TvRepository.instance().observeScheduledMeetingList().distinctUntilChanged().collect {
                    if (it.isNotEmpty()) {
                        listLoader.value = false
                        isScheduledMeetingsListEmpty.value = false
                    }
                    _scheduledMeetingList.value = it
                }
            }
            launch(Dispatchers.IO) {
                val result = TvRepository.instance().getScheduledMeetings()
                // Cleared whatever the status, so a failed fetch stops the loader without touching
                // the empty flag.
                listLoader.value = false
                if (result.status == TvResult.Status.SUCCESS) {
                    // The response data is true when the server reports no scheduled meetings
                    isEmptyScheduledMeetingResponse = result.data == true
                    // The empty flag needs both conditions, so a server answer of true while the
                    // observer already holds 2 meetings gives false.
                    isScheduledMeetingsListEmpty.value =
                        isEmptyScheduledMeetingResponse && _scheduledMeetingList.value.isEmpty()
                }
            }
        }
    }

}
