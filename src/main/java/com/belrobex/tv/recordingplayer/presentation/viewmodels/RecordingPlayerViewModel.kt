/*
 * Holds the Compose state for a recording player and turns a callback-based recording check into a
 * suspend call. verifyRecordingCallback runs verifyRecording and suspends. On success with
 * complete details it fetches the SID on the IO dispatcher, stores its join parameter in
 * recordingSID and returns the details. Network status is collected into isNetworkConnected, and
 * the repository is closed in onCleared. fetchRecordingUrls and fetchWssDetails pass this view
 * model to functions that fill its state.
 */
package com.belrobex.tv.recordingplayer.presentation.viewmodels

import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.WssDetails
import com.belrobex.tv.recordingplayer.data.repositories.RecordingPlayerRepositoryImpl
import com.belrobex.tv.recordingplayer.presentation.ui.composables.loadRecordingWssUrls
import com.belrobex.tv.recordingplayer.presentation.ui.composables.requestRecordingDetails
import com.belrobex.tv.ui.viewmodel.RecordingsViewModel
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RecordingPlayerViewModel : ViewModel() {
    val recordingSID = mutableStateOf("")
    var primaryUrl = mutableStateOf("")
    var secondaryUrl = mutableStateOf("")
    /**
     * Starts with every field null, the same shape returned below when verification or the SID
     * fetch fails.
     */
    val wssDetail = mutableStateOf(WssDetails(wssurl = null , rtcp_session_id = null , vodkey = null , pbtoken = null))
    private val recordingPlayerRepository: RecordingPlayerRepositoryImpl
    val lastSeekBarValue = mutableStateOf(0F)
    val isNetworkConnected = mutableStateOf(false)
    val pausePlayer = mutableStateOf(false)

    /**
     * Both hold empty strings until the init coroutine assigns them.
     */
    var currentUserId = ""
    var oAuthToken = ""

    init {
        viewModelScope.launch {
            val zAuthenticatorApi: ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
            // The string template turns a null ID or token into the text "null" rather than
            // leaving the field empty.
            currentUserId = "${zAuthenticatorApi.getZUID()}"
            oAuthToken = "${zAuthenticatorApi.getIAMToken()}"
        }
        // The repository gets its own IO scope and is released in onCleared.
        recordingPlayerRepository = RecordingPlayerRepositoryImpl(
           currentUserId,
            CoroutineScope(Dispatchers.IO)
        )
    }

    /**
     * Reports to exactly one callback method unless the status is SUCCESS with null data, in which
     * case neither is called.
     */
    private fun verifyRecording(verifyRecordingCallback: RecordingsViewModel.VerifyRecordingCallback , callId : String , rtcpRecordingId : String) {
        viewModelScope.launch {
            val result = recordingPlayerRepository.verifyRecording(callId, rtcpRecordingId)
            if (result?.status == TvResult.Status.SUCCESS) {
                result.data?.let { wssDetails ->
                    verifyRecordingCallback.onSuccess(wssDetails)
                }
            } else {
                // A null result or null message reaches onError as the text "null".
                verifyRecordingCallback.onError(result?.message.toString())
            }
        }
    }

    /**
     * Runs as fire-and-forget on IO; the repository's result is neither returned nor stored here.
     */
    fun fetchRecordingDetails (callId : String) {
        viewModelScope.launch(Dispatchers.IO) {
            recordingPlayerRepository.fetchRecordingDetails(callId)
        }
    }

    /**
     * Delegates with this view model as the target state holder.
     */
    suspend fun fetchRecordingUrls(recordedMeetData: Recordings) = loadRecordingWssUrls(this, recordedMeetData)

    suspend fun fetchWssDetails(recordedMeetData: Recordings) = requestRecordingDetails(this, recordedMeetData)

    /**
     * Ends the repository when the view model's scope is torn down.
     */
    override fun onCleared() {
        recordingPlayerRepository.close()
    }

    /**
     * Each call starts another collector; collectors stop only when viewModelScope is cancelled.
     */
    fun getNetworkConnectivityState() {
        viewModelScope.launch {
            recordingPlayerRepository.getNetworkConnectivityState().collectLatest {
                isNetworkConnected.value = it
            }
        }
    }

    // Suspends until the recording SID has been fetched; on error it returns details without a URL.
    suspend fun verifyRecordingCallback(callId : String , recordingId : String): WssDetails = suspendCoroutine<WssDetails> { cont ->
        verifyRecording(object : RecordingsViewModel.VerifyRecordingCallback {
            override fun onSuccess(wssDetails : WssDetails) {
                wssDetail.value = wssDetails
                // All four fields must be non-null to fetch the SID; otherwise the caller of
                // verifyRecordingCallback gets details without a URL.
                if (wssDetails.wssurl != null && wssDetails.pbtoken != null && wssDetails.vodkey != null &&
                    wssDetails.rtcp_session_id != null
                ) {
                    // The SID request runs on IO, so the continuation resumes from that
                    // dispatcher.
                    viewModelScope.launch(Dispatchers.IO) {
                        val result = recordingPlayerRepository.getRecordingSID(wssDetails.wssurl , wssDetails.rtcp_session_id , wssDetails.vodkey , wssDetails.pbtoken)
                        val data = result.data
                        if (result.status == TvResult.Status.SUCCESS && data != null) {
                            recordingSID.value = data.joinUrlQueryParam
                            // Reached at most once per onSuccess, since suspendCoroutine
                            // throws if resumed twice; a failed SID fetch or null data returns
                            // details without a URL.
                            cont.resume(wssDetails)
                        } else {
                            // Example: a SID request with status SUCCESS but null data also lands
                            // here.
                            cont.resume(WssDetails(null, null, null, null))
                        }
                    }
                } else {
                    cont.resume(WssDetails(null, null, null, null))
                }
            }

            override fun onError(message: String) {
                viewModelScope.launch(Dispatchers.Main) {
                    // Only a substring match on the error text selects the access-denied toast.
                    if (message.contains("meeting_recording_access_denied")) {
                        // Switched to Main because a Toast must be created on a thread with a
                        // Looper.
                        Toast.makeText(BelrobexTvApplication.appContext , R.string.meeting_recording_access_denied , Toast.LENGTH_LONG).show()
                    }
                }
                // Resumes immediately, without waiting for the toast coroutine.
                cont.resume(WssDetails(null, null, null, null))
            }

        } , callId , recordingId)
    }
}
