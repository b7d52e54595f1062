/*
 * Keeps the state of a one-to-one audio or video call screen in Compose state objects and keeps it
 * in step with the call layer behind DirectCallWrapper. makeAvCall starts an outgoing call and, on
 * success, calls observeCallData, which collects the call-details and participants flows on IO
 * threads. connectIncomingCall also reaches observeCallData. Each call-details update goes through
 * handleCallDetailsUpdate, which hands the state to handleCallStateUpdate and starts or stops the
 * duration timer. Participant updates rebuild the local and remote user records and raise alerts
 * when the remote side mutes. Coroutine jobs kept in private fields let later calls cancel earlier
 * work, and resetForCallback and onCleared cancel them.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import app.call.model.CallDetails
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.direct_calls.domain.entity.CallDisplayData
import com.belrobex.tv.direct_calls.domain.entity.CallUserDisplayData
import com.belrobex.tv.direct_calls.ui.compose.component.HardwareDialogType
import com.belrobex.tv.direct_calls.ui.compose.utils.CallEndedNavigationEvent
import com.belrobex.tv.domain.ErrorMessage
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.entity.CallParticipantDetail
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.loggers.callLogD
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DirectCallsViewModel : ViewModel() {
    /**
     * Coroutine that writes callDuration once a second; it is replaced each time a call-details
     * update brings a non-null connectedTime.
     */
    private var timerJob: Job? = null
    /**
     * Pending two-second write of the DISCONNECTED state; every state update cancels it, so a
     * newer state wins over a stale disconnect.
     */
    private var delayedCallStateUpdateJob: Job? = null
    private var connectIncomingCallJob: Job? = null
    /**
     * Repeating three-second network poll that runs only while the call state is RE_CONNECTING.
     */
    private var networkCheckJob: Job? = null
    /**
     * Current collector of the network flow; each getNetworkConnectionState call cancels and
     * replaces it, so one collector at a time writes isNetworkConnected.
     */
    private var isNetworkConnectedJob: Job? = null
    private var makeAvCallJob: Job? = null

    /**
     * Shared call state, call type and local mute flags; it is written from IO threads by both
     * update handlers, always as a copy of the current value.
     */
    val callDisplayData = mutableStateOf(CallDisplayData())
    var isIncomingCall = mutableStateOf(false)
    var isCameraAvailable = mutableStateOf(false)
    var isMicAvailable = mutableStateOf(false)
    var requestCamPermissionToggler = mutableStateOf(false)
    var requestMicPermissionToggler = mutableStateOf(false)
    val hasCamPermission = mutableStateOf(false)
    val hasMicPermission = mutableStateOf(false)
    var isMultiplePermissionRequestRaised = mutableStateOf(false)

    val showControls = mutableStateOf(true)
    var isCameraDisconnected: Boolean? = null

    var showRationale = mutableStateOf(PermissionsRationale.NONE)
    var showHardwareUnavailableDialog: MutableState<HardwareDialogType?> = mutableStateOf(null)
    /**
     * Message text paired with a drawable resource id; null means no alert. Remote mute
     * transitions and local toggles set it, and a failed toggle clears it.
     */
    val alert: MutableState<Pair<String, Int>?> = mutableStateOf(null)
    var isNetworkConnected: MutableState<Boolean> = mutableStateOf(true)
    var wasCallConnected = mutableStateOf(false)

    /**
     * Starts with camera and microphone entries set to false; the mark and reset methods can add
     * entries for any other permission string.
     */
    private val _permissionDeniedPermanently = MutableStateFlow(
        mapOf(
            Manifest.permission.CAMERA to false,
            Manifest.permission.RECORD_AUDIO to false
        )
    )
    val permissionDeniedPermanently: StateFlow<Map<String, Boolean>> =
        _permissionDeniedPermanently.asStateFlow()

    /**
     * A permission missing from the map gives null, which is not true, so unknown permissions
     * report false.
     */
    fun checkPermissionDeniedPermanently(permission: String): Boolean {
        return _permissionDeniedPermanently.value[permission] == true
    }

    // Local User Display Data
    private val _localUserDisplayData =
        mutableStateOf(
            CallUserDisplayData(
                userId = BelrobexWebSocketConnectionHandler.authenticator.zuid ?: "local_user"
            )
        )
    /**
     * Read-only view; only this class writes the local user record, through the private state.
     */
    val localUserDisplayData: State<CallUserDisplayData> = _localUserDisplayData

    // Remote Call User Display Data
    val remoteCallUserDisplayData =
        mutableStateOf(
            CallUserDisplayData(
                userId = callDisplayData.value.remoteUserId ?: "remote_user"
            )
        )

    /**
     * Elapsed time as "MM:SS" text; it goes back to "00:00" when a running timer is stopped
     * because the call is no longer connected.
     */
    val callDuration = mutableStateOf("00:00")
    /**
     * Set to true inside makeAvCall's job while it waits for the wrapper. makeAvCall and
     * connectIncomingCall both return early while it is true.
     */
    val isCallInitiated = mutableStateOf(false)

    // Signal for navigation events
    val callEndedNavigationEvent = mutableStateOf<CallEndedNavigationEvent>(CallEndedNavigationEvent.None)

    /**
     * Launches four independent coroutines in viewModelScope and returns at once; repeated calls
     * add new collectors rather than replacing earlier ones. Only IllegalStateException is caught
     * around the two wrapper flows; other exceptions are not handled here.
     */
    internal fun observeCallData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                callLogD("observeCallData: Starting to collect call participants details")
                // If the wrapper returns no flow, the safe call skips collection and this
                // coroutine simply ends.
                DirectCallWrapper.getCallParticipantsDetails()?.collect { handleParticipantsUpdate(it) }
            } catch (e: IllegalStateException) {
                callLogD("observeCallData: Error collecting participants details - ${e.message}")
                // Toasts must be shown on the main thread, so this child coroutine switches to
                // Main while the parent stays on IO.
                launch(Dispatchers.Main) {
                    Toast.makeText(BelrobexTvApplication.appContext, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                callLogD("observeCallData: Starting to collect call details")
                DirectCallWrapper.getCallDetails()?.collect { handleCallDetailsUpdate(it) }
            } catch (e: IllegalStateException) {
                callLogD("observeCallData: Error collecting call details - ${e.message}")
                launch(Dispatchers.Main) {
                    Toast.makeText(BelrobexTvApplication.appContext, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Start observing network connection changes
        viewModelScope.launch {
            callLogD("observeCallData: Starting network connection state monitoring")
            // getNetworkConnectionState launches its own job, so this coroutine finishes right
            // after the call.
            getNetworkConnectionState()
        }

        // Each alert is cleared three seconds after it is set.
        viewModelScope.launch {
            observeAlerts(this@DirectCallsViewModel)
        }
    }

    // The call details and the participants are collected on IO threads at once, and each update
    // writes a copy of callDisplayData: the two take turns, or one's copy undoes the other's field.
    internal fun handleCallDetailsUpdate(callDetails: CallDetails?): Unit = synchronized(this) {
        if (callDetails != null) {
            // Treated as wall-clock milliseconds, because initTimer subtracts it from
            // System.currentTimeMillis().
            val connectedTime = callDetails.connectedTime
            val callType = callDetails.callType
            val callState = callDetails.callState
            callLogD("handleCallDetailsUpdate: Call details updated - state=$callState, callType=$callType, connectedTime=$connectedTime")

            // The state is written before the timer is touched, so callDisplayData already holds
            // the new state when the timer starts or stops.
            handleCallStateUpdate(callState, callType)

            // Any non-null connectedTime restarts the timer, even if one is already running;
            // cancelling before launching keeps a single timer writing callDuration.
            if (connectedTime != null) {
                callLogD("handleCallDetailsUpdate: Call connected, starting timer with connectedTime=$connectedTime")
                wasCallConnected.value = true
                timerJob?.cancel()
                timerJob = viewModelScope.launch(Dispatchers.IO) {
                    initTimer(connectedTime).collect { callDuration.value = it }
                }
            } else if (callState != AVCallState.CONNECTED) {
                // The reset happens only if a timer was running, so repeated non-connected updates
                // do not keep rewriting callDuration.
                if (timerJob?.isActive == true) {
                    callLogD("handleCallDetailsUpdate: Stopping timer as call is not connected, state=$callState")
                    timerJob?.cancel()
                    callDuration.value = "00:00"
                }
            }
        } else {
            callLogD("handleCallDetailsUpdate: Received null call details")
        }
    }

    /**
     * Works out a toast text from the result message and shows it on the main thread. It first
     * checks for a host-resolution failure, then parses the message as ErrorMessage JSON: code
     * "blocked_user" maps to a string resource, and any other code uses the server message. A
     * parse failure is logged, and the text set before it stays. If no text was found, no toast
     * appears. Example: a null result gives no text at all.
     */
    internal fun handleCallError(result: TvResult<String>?, activity: Activity) {
        callLogD("handleCallError: Failed to make call - status=${result?.status}, message=${result?.message}")
        var errorMessage: String? = null
        try {
            if (result?.message?.contains("Unable to resolve host") == true) {
                callLogD("handleCallError: Network error detected")
                errorMessage = BelrobexTvApplication.appContext.getString(2132083184)
            }
            // Gson returns null for a null input, and the cast then throws. Non-JSON text also
            // throws. Both cases land in the catch below.
            val errorBody = Gson().fromJson(result?.message, ErrorMessage::class.java) as ErrorMessage
            errorMessage = if (errorBody.code == "blocked_user") {
                callLogD("handleCallError: Blocked user error")
                BelrobexTvApplication.appContext.getString(2132083292)
            } else {
                callLogD("handleCallError: Error code=${errorBody.code}, message=${errorBody.message}")
                errorBody.message
            }
        } catch (e: Exception) {
            callLogD("handleCallError: Exception parsing error body - ${e.message}")
        }
        // Callers such as makeAvCall's job run on IO, so the toast is posted to Main.
        viewModelScope.launch(Dispatchers.Main) {
            errorMessage?.let { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Polls the network state every three seconds; each poll replaces the network collector. The
     * loop runs until stopNetworkCheckLoop cancels it or the scope ends.
     */
    private fun startNetworkCheckLoop() {
        // Cancel any existing job first
        stopNetworkCheckLoop()

        callLogD("startNetworkCheckLoop: Starting network check loop for RE_CONNECTING state")

        // Cancel any existing job
        networkCheckJob?.cancel()

        networkCheckJob = viewModelScope.launch {
            // isActive ends the loop after cancellation, and the delay also throws on
            // cancellation.
            while (isActive) {
                getNetworkConnectionState()
                delay(3000L) // 3 seconds delay
            }
        }
    }

    /**
     * After cancelling the loop, it starts a fresh network collector, so isNetworkConnected keeps
     * updating while no loop runs.
     */
    private fun stopNetworkCheckLoop() {
        callLogD("stopNetworkCheckLoop: Stopping network check loop")
        networkCheckJob?.cancel()
        networkCheckJob = null
        getNetworkConnectionState()
    }

    /**
     * Runs inside handleCallDetailsUpdate's lock. It forwards the state to the wrapper, then
     * writes it to callDisplayData: DISCONNECTED after two seconds, any other state at once.
     * Example: DISCONNECTED followed by RE_CONNECTING within two seconds cancels the delayed
     * write, so the screen never shows DISCONNECTED. Finally it starts or stops the network poll.
     */
    private fun handleCallStateUpdate(newState: AVCallState?, callType: CallType?) {
        callLogD("handleCallStateUpdate: New call state=$newState, callType=$callType")

        // Cancel any existing delayed update job
        delayedCallStateUpdateJob?.cancel()

        // A null state is not forwarded to the wrapper, but it is still written to callDisplayData
        // in the branch below.
        newState?.let {
            callLogD("handleCallStateUpdate: Notifying call state changed to $it")
            DirectCallWrapper.notifyCallStateChanged(it)
        }

        // Check if new state is DISCONNECTED
        if (newState == AVCallState.DISCONNECTED) {
            callLogD("handleCallStateUpdate: Call state changed to DISCONNECTED, scheduling delayed update in 2 seconds")

            // Schedule delayed update for the DISCONNECTED state
            delayedCallStateUpdateJob = viewModelScope.launch(Dispatchers.IO) {
                try {
                    delay(2000L) // Wait for 2 seconds
                    // This write runs later, outside the caller's lock, so it takes the same lock
                    // itself to avoid racing with participant updates.
                    synchronized(this@DirectCallsViewModel) {
                        callDisplayData.value = callDisplayData.value.copy(
                            callState = newState,
                            callType = callType
                        )
                    }
                    callLogD("handleCallStateUpdate: Delayed call state update completed - DISCONNECTED")
                } catch (e: Exception) {
                    // A newer state cancels the job during delay, which lands here. It is logged
                    // and not rethrown.
                    if (e is CancellationException) {
                        callLogD("handleCallStateUpdate: Delayed call state update cancelled")
                    } else {
                        callLogD("handleCallStateUpdate: Error in delayed call state update - ${e.message}")
                    }
                }
            }
        } else {
            // Update immediately for all other state changes
            callDisplayData.value = callDisplayData.value.copy(
                callState = newState,
                callType = callType
            )
            callLogD("handleCallStateUpdate: Call state updated immediately to $newState")
        }

        // Every state other than RE_CONNECTING, null included, stops the poll, and that also
        // refreshes the network collector.
        when (newState) {
            AVCallState.RE_CONNECTING -> {
                callLogD("handleCallStateUpdate: Starting network check loop for RE_CONNECTING state")
                startNetworkCheckLoop()
            }

            else -> {
                stopNetworkCheckLoop()
            }
        }
    }

    /**
     * Only a list of exactly two participants is applied. Null or any other count is logged and
     * ignored, and the previous display data stays. Each participant is routed by its isLocalUser
     * flag.
     */
    internal fun handleParticipantsUpdate(participantsList: List<CallParticipantDetail>?): Unit = synchronized(this) {
        callLogD("handleParticipantsUpdate: Received participants update, count=${participantsList?.size}")

        if (participantsList != null && participantsList.size == 2) {
            participantsList.forEach { participant ->
                callLogD("handleParticipantsUpdate: Processing participant - userId=${participant.userId}, isLocalUser=${participant.isLocalUser}, isMicMuted=${participant.isMicMuted}, isVideoMuted=${participant.isVideoMuted}")
                if (participant.isLocalUser)
                    updateLocalUserData(participant)
                else
                    updateRemoteUserData(participant)
            }
        } else {
            callLogD("handleParticipantsUpdate: Unexpected participant count (expected 2, got ${participantsList?.size})")
        }
    }

    /**
     * Copies the mute flags into callDisplayData, where updateCamState and updateMicState read
     * them. It then replaces the whole local record rather than merging into it.
     */
    private fun updateLocalUserData(localParticipant: CallParticipantDetail) {
        callLogD("updateLocalUserData: Updating local user - isMicMuted=${localParticipant.isMicMuted}, isVideoMuted=${localParticipant.isVideoMuted}, isScreenSharing=${localParticipant.isScreenSharing}")

        callDisplayData.value = callDisplayData.value.copy(
            isMicMuted = localParticipant.isMicMuted,
            isVideoMuted = localParticipant.isVideoMuted
        )

        // Update local user display data
        _localUserDisplayData.value = CallUserDisplayData(
            isMicMuted = localParticipant.isMicMuted,
            isVideoMuted = localParticipant.isVideoMuted,
            video = localParticipant.video,
            userName = localParticipant.userName ?: "",
            userDescription = localParticipant.userDescription,
            userId = localParticipant.userId,
            isScreenSharing = localParticipant.isScreenSharing,
            screenShareVideo = localParticipant.screenShareVideo,
            isLocalUser = true
        )
    }

    /**
     * Raises alerts only on a change from unmuted to muted, by comparing with the previous remote
     * record before it is overwritten below. If mic and video mute in the same update, the video
     * alert replaces the mic alert because it is set second.
     */
    private fun updateRemoteUserData(remoteParticipant: CallParticipantDetail) {
        callLogD("updateRemoteUserData: Updating remote user - isMicMuted=${remoteParticipant.isMicMuted}, isVideoMuted=${remoteParticipant.isVideoMuted}, isScreenSharing=${remoteParticipant.isScreenSharing}")

        // Alerts
        if (remoteParticipant.isMicMuted && !remoteCallUserDisplayData.value.isMicMuted)
            alert.value = Pair(
                BelrobexTvApplication.appContext.getString(
                    R.string.call_screen_alert_mic_muted,
                    callDisplayData.value.remoteUserName ?: remoteParticipant.userName
                ),
                R.drawable.call_screen_alert_icon_mic_off
            )

        if (remoteParticipant.isVideoMuted && !remoteCallUserDisplayData.value.isVideoMuted)
            alert.value = Pair(
                BelrobexTvApplication.appContext.getString(
                    R.string.call_screen_alert_video_muted,
                    callDisplayData.value.remoteUserName ?: remoteParticipant.userName
                ),
                R.drawable.video_off
            )

        // Update remote user display data
        remoteCallUserDisplayData.value = CallUserDisplayData(
            isMicMuted = remoteParticipant.isMicMuted,
            isVideoMuted = remoteParticipant.isVideoMuted,
            video = remoteParticipant.video,
            userName = callDisplayData.value.remoteUserName ?: remoteParticipant.userName ?: "",
            userDescription = remoteParticipant.userDescription,
            userId = remoteParticipant.userId,
            isScreenSharing = remoteParticipant.isScreenSharing,
            screenShareVideo = remoteParticipant.screenShareVideo,
            isLocalUser = false
        )
    }

    /**
     * Collects the flow from appContext.isNetworkConnected. collectLatest keeps writing
     * isNetworkConnected until the next call of this method cancels the job.
     */
    fun getNetworkConnectionState() {
        isNetworkConnectedJob?.cancel()
        isNetworkConnectedJob = viewModelScope.launch(Dispatchers.IO) {
            val networkFlow = BelrobexTvApplication.appContext.isNetworkConnected

            networkFlow.collectLatest { isConnected ->
                isNetworkConnected.value = isConnected
            }
        }
    }

    /**
     * Cancels any earlier job first, then returns if makeAvCall's job is still running.
     * observeCallData launches its own coroutines, so this job ends almost at once.
     */
    fun connectIncomingCall() {
        callLogD("connectIncomingCall: Starting to connect incoming call")
        connectIncomingCallJob?.cancel()

        if (isCallInitiated.value) {
            callLogD("connectIncomingCall: Call connection already in progress")
            return
        }

        connectIncomingCallJob = viewModelScope.launch(Dispatchers.IO) {
            observeCallData()
            isCallInitiated.value = false
        }
    }

    // Functions for handling call actions
    fun handleCallEnded(reason: CallEndedReason, context: Context) {
        // Timeouts, decline and busy lead to the no-response screen carrying the reason. User or
        // remote end and errors finish with a toast. Any other reason uses the normal-end text.
        callLogD("handleCallEnded: Call ended with reason=$reason")

        val navigationEvent = when (reason) {
            CallEndedReason.DECLINED,
            CallEndedReason.OUTGOING_CONNECTING_TIMEOUT,
            CallEndedReason.INITIATING_TIMEOUT,
            CallEndedReason.RINGING_TIMEOUT,
            CallEndedReason.MISSED_ON_BUSY -> {
                callLogD("handleCallEnded: Navigating to NoResponse screen for reason=$reason")
                CallEndedNavigationEvent.NavigateToNoResponse(reason)
            }

            CallEndedReason.USER_ENDED, CallEndedReason.REMOTE_ENDED -> {
                callLogD("handleCallEnded: Normal call end, finishing with toast")
                val message = context.getString(R.string.call_ended_normally)
                CallEndedNavigationEvent.FinishWithToast(message)
            }

            CallEndedReason.ERROR -> {
                callLogD("handleCallEnded: Call error, finishing with error toast")
                val message = context.getString(R.string.call_ended_due_to_error)
                CallEndedNavigationEvent.FinishWithToast(message)
            }

            else -> {
                callLogD("handleCallEnded: Unknown reason=$reason, showing generic call ended message")
                val message = context.getString(R.string.call_ended_normally)
                CallEndedNavigationEvent.FinishWithToast(message)
            }
        }

        callEndedNavigationEvent.value = navigationEvent
    }

    /* Video timer and call state functions */
    suspend fun initTimer(connectedTime: Long): Flow<String> = flow {
        // The flow is cold and endless; it stops only when its collector is cancelled. Example:
        // connectedTime 125,000 ms ago gives 125 seconds, shown as "02:05". Minutes are not
        // capped, so 3,700 seconds gives "61:40".
        while (true) {
            val elapsedSeconds = (System.currentTimeMillis() - connectedTime) / 1000
            emit("%02d:%02d".format(elapsedSeconds / 60, elapsedSeconds % 60))
            delay(1000L)
        }
    }

    /**
     * Puts the signal back to None, so the next call end sets a new value.
     */
    fun resetNavigationEvent() {
        callLogD("resetNavigationEvent: Resetting navigation event")
        callEndedNavigationEvent.value = CallEndedNavigationEvent.None
    }

    /**
     * Clearing callState is what lets makeAvCall's guard accept a new call. callType and other
     * fields of callDisplayData stay as they were. The local user id returns to "local_user"
     * rather than the authenticated id used at construction.
     */
    fun resetForCallback() {
        callLogD("resetForCallback: Resetting call state and clearing all jobs")

        // Clear the direct call wrapper instance
        DirectCallWrapper.clearInstance()

        // Reset call state
        callDisplayData.value = callDisplayData.value.copy(
            callState = null,
            isMicMuted = null,
            isVideoMuted = null,
        )

        // Clear user data
        _localUserDisplayData.value = CallUserDisplayData(
            userId = "local_user"
        )

        remoteCallUserDisplayData.value = CallUserDisplayData(
            userId = "remote_user"
        )

        // Cancel all timer and UI jobs
        timerJob?.cancel()
        delayedCallStateUpdateJob?.cancel()
        makeAvCallJob?.cancel()
        isCallInitiated.value = false
        networkCheckJob?.cancel()
    }

    /**
     * Runs on the caller's thread. It checks permission, then camera availability. The alert is
     * set only when video is known to be unmuted, so a null isVideoMuted gives no alert. If the
     * wrapper throws, the alert is cleared and the error is shown as a toast.
     */
    fun updateCamState(context: Context) {
        callLogD("updateCamState called from viewmodel ${callDisplayData.value.isMicMuted}")
        if (!hasCamPermission.value) {
            Toast.makeText(context, R.string.camera_permission_required, Toast.LENGTH_SHORT).show()
            return
        }
        if (isCameraAvailable.value) {
            if (callDisplayData.value.isVideoMuted == false)
                alert.value =
                    Pair(
                        context.getString(R.string.call_screen_muted_cam_alert_message),
                        R.drawable.video_off
                    )

            try {
                DirectCallWrapper.updateCamState()
            } catch (e: Exception) {
                alert.value = null
                Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
            }
        } else Toast.makeText(
            context,
            R.string.call_screen_error_cant_enable_cam,
            Toast.LENGTH_LONG
        ).show()
        callLogD(" After updateCamState in Viewmodel ${callDisplayData.value.isMicMuted}")
    }

    /**
     * Follows the same checks as updateCamState, but the toggle runs on IO and its toasts switch
     * back to Main. The alert pair uses the drawable id exactly as written.
     */
    fun updateMicState(context: Context) {
        callLogD("updateMicState called from viewmodel ${callDisplayData.value.isMicMuted}")
        if (!hasMicPermission.value) {
            Toast.makeText(context, R.string.mic_permission_required, Toast.LENGTH_SHORT).show()
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            if (isMicAvailable.value) {
                // Only an explicit false sets the alert; a null mute state skips it.
                if (callDisplayData.value.isMicMuted == false)
                    alert.value =
                        Pair(
                            context.getString(R.string.call_screen_muted_mic_alert_message),
                            2131231193
                        )
                try {
                    DirectCallWrapper.updateMicState()
                } catch (e: Exception) {
                    alert.value = null
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
                    }
                }
            } else withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    R.string.call_screen_error_cant_enable_mic,
                    Toast.LENGTH_LONG
                ).show()
            }
            callLogD(" After updateMicState in Viewmodel ${callDisplayData.value.isMicMuted}")
        }
    }

    /**
     * viewModelScope is cancelled on clear anyway, so these cancels only make the order explicit
     * for the three jobs.
     */
    override fun onCleared() {
        callLogD("onCleared: ViewModel is being cleared, cancelling all jobs")
        super.onCleared()
        // Cancel any pending jobs when ViewModel is cleared
        timerJob?.cancel()
        delayedCallStateUpdateJob?.cancel()
        networkCheckJob?.cancel()
    }

    /**
     * Ignores the request while a job is waiting or any call state exists. Otherwise the job sets
     * isCallInitiated, waits for the wrapper, then starts observing on SUCCESS or passes the
     * result to handleCallError. A null result takes the error path, where parsing fails and no
     * toast is shown.
     */
    fun makeAvCall(activity: Activity, remoteUserId: String, isVideoCall: Boolean) {
        callLogD("makeAvCall: remoteUserId=$remoteUserId, isVideoCall=$isVideoCall")

        // Check if call is already in progress before launching new job
        if (isCallInitiated.value || callDisplayData.value.callState != null) {
            callLogD("makeAvCall: Call already in progress, ignoring new call request. isCallInitiated=${isCallInitiated.value}, callState=${callDisplayData.value.callState}")
            return
        }

        // Cancel any existing makeAvCallJob if it's still running
        makeAvCallJob?.cancel()

        makeAvCallJob = viewModelScope.launch(Dispatchers.IO) {
            isCallInitiated.value = true
            val result = DirectCallWrapper.makeAvCall(remoteUserId, activity, isVideoCall)
            if (result?.status == TvResult.Status.SUCCESS) {
                observeCallData()
            } else {
                handleCallError(result, activity)
            }
            isCallInitiated.value = false
        }
    }

    /**
     * Builds a new map with this entry set to false. StateFlow emits nothing when the new map
     * equals the current one, for example when the entry was already false.
     */
    fun resetPermissionDenialStatus(permission: String) {
        _permissionDeniedPermanently.value =
            _permissionDeniedPermanently.value + (permission to false)
    }

    /**
     * Adds or overwrites the entry as true; this also works for permissions not in the initial
     * map.
     */
    fun markPermissionDeniedPermanently(permission: String) {
        _permissionDeniedPermanently.value =
            _permissionDeniedPermanently.value + (permission to true)
    }
}
