/*
 * Loads the user's recordings into UI state. init() runs two coroutines: one copies the
 * repository's observed recordings into recordingList, and the other starts a fetch whose success
 * result sets the empty-response flag. Both recompute isRecordingListEmpty because either may
 * finish first. The constructor separately loads the user id and token on an IO thread.
 */
package com.belrobex.tv.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.WssDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class RecordingsViewModel : ViewModel() {
    /**
     * Set only by a successful getRecordings result and read by both coroutines in init().
     */
    var isEmptyRecordingsResponse = false
    private val _recordingList = MutableStateFlow<List<Recordings>>(emptyList())
    val recordingList = _recordingList.asStateFlow()
     var currentUserId = ""
    var oAuthToken = ""
    val isRecordingListEmpty = MutableStateFlow(false)
    val listLoader = MutableStateFlow(true)

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val component = CommonComponentProvider.commonComponent
            val zAuthenticatorApi = component.zAuthenticatorApi
            // These are written after construction on an IO thread, so early readers may still see
            // empty strings.
            currentUserId = "${zAuthenticatorApi.getZUID()}"
            oAuthToken = "${zAuthenticatorApi.getIAMToken()}"
        }
    }

    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) { ->
                TvRepository.instance().observeRecordingsList().distinctUntilChanged().collect { recordings ->
                    val isRecordingResponseEmpty = recordings.isEmpty()
                    // Empty emissions leave the loader on because the fetch may still be running.
                    if(!isRecordingResponseEmpty) {
                        listLoader.value = false
                    }

                    _recordingList.value = recordings

                    // Both conditions must hold. For example, a reported-empty response with 3
                    // collected items still gives false.
                    isRecordingListEmpty.value = isEmptyRecordingsResponse && _recordingList.value.isEmpty()
                }
            }
            launch(Dispatchers.IO) {
                TvRepository.instance().getRecordings()
                    .let { result ->
                        listLoader.value = false
                        if (result.status == TvResult.Status.SUCCESS) {
                            // Only data equal to true counts, so null or false leaves the flag
                            // false.
                            isEmptyRecordingsResponse = (result.data == true)
                            isRecordingListEmpty.value = isEmptyRecordingsResponse && _recordingList.value.isEmpty()
                        }
                    }
            }
        }
    }

    fun fetchMoreRecordings() {
        viewModelScope.launch(Dispatchers.IO) {
            // The result is not read here. recordingList changes only through the collector
            // started in init().
            TvRepository.instance().getMoreRecordings()
        }
    }

    interface VerifyRecordingCallback {
        fun onSuccess(details: WssDetails)
        fun onError(message: String)
    }
}
