/*
 * Keeps a Compose state list of meeting logs fed from a repository flow, and asks the repository
 * for one meeting's logs on request. Both run in viewModelScope on the IO dispatcher, so they are
 * cancelled when the ViewModel is cleared.
 */
package com.belrobex.tv.ui.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.entity.MeetingLogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LoggerViewModel : ViewModel() {

    private val _meetingLogsList: List<MeetingLogs> = emptyList()
    var meetingLogsList: MutableState<List<MeetingLogs>> = mutableStateOf(_meetingLogsList)

    /**
     * Nothing is collected until this is called, and each call starts one more collector.
     */
    fun init() {
        fetchMeetingLogs()
    }

    fun sendLogs(meetingId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            TvRepository.instance().getMeetingLogs(meetingId)
        }
    }

    private fun fetchMeetingLogs() {
        viewModelScope.launch(Dispatchers.IO) {
            TvRepository.instance().getMeetingLogsList().collectLatest {
                meetingLogsList.value = it
            }
        }
    }
}
