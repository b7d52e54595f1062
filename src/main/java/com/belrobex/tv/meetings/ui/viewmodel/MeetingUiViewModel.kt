/*
 * Bridges a meeting screen to the shared MeetingController: UI calls are forwarded to the
 * controller on background coroutines, and the controller's flows are copied into Compose state
 * that the screen reads. init starts the main set of collectors, and the get* methods each start a
 * further group, all tied to viewModelScope so they stop when the view model is cleared. Each call
 * starts new collectors, so calling any of these starters twice would double every subscription it
 * makes. Join results and the meeting-end flow share the isMeetingEnded flag, which keeps the
 * ended toast from showing twice.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.entity.BrandingData
import com.belrobex.tv.meetings.data.MeetingController
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale
import app.meeting.model.RTCPMeetingsMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeetingUiViewModel : ViewModel() {

    /**
     * Resolved once, when the view model is constructed, from the shared common component.
     */
    val authenticator: ZAuthenticatorApi =
        CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()

    val showControls = mutableStateOf(false)

    var scheduledConfKey = ""
    var scheduledNrsId = ""
    var firstTimeFlagActiveSpeaker = true

    private val _stagePlayers: List<RTCPMeetingsMember> = emptyList()
    /**
     * Compose state that starts as an empty list and is replaced whole each time stagePlayersState
     * emits.
     */
    var stagePlayers: MutableState<List<RTCPMeetingsMember>> = mutableStateOf(_stagePlayers)

    private var _participantsData: List<RTCPMeetingsMember> = emptyList()
    var participantsData: MutableState<List<RTCPMeetingsMember>> = mutableStateOf(_participantsData)

    /**
     * Built from two empty strings; these instances stay in the player states below until the
     * controller's player flows first emit.
     */
    private val _mainStagePlayer = RTCPMeetingsMember("", "")
    private val _screenSharePlayer = RTCPMeetingsMember("", "")

    var screenSharePlayer: MutableState<RTCPMeetingsMember> = mutableStateOf(_screenSharePlayer)

    var mainStagePlayer: MutableState<RTCPMeetingsMember> = mutableStateOf(_mainStagePlayer)
    /**
     * Starts with the same member instance as mainStagePlayer and only diverges once
     * localStagePlayerState emits.
     */
    var localUserStagePlayer: MutableState<RTCPMeetingsMember> = mutableStateOf(_mainStagePlayer)
    var meetingTitle = mutableStateOf("test Title")
    var meetingTimer = mutableStateOf("00:00")
    /**
     * Starts at 1 and is then set to the size of each emitted participant list, so three members
     * give 3.
     */
    var participantsCount = mutableStateOf(1)

    var viewType: MeetingViewType? = null

    var isCameraAvailable = mutableStateOf(false)
    var isMicAvailable = mutableStateOf(false)
    var showRationale = mutableStateOf(PermissionsRationale.NONE)

    var isNetworkConnected = mutableStateOf(true)

    var isScreenShareEnabled = mutableStateOf(false)
    val speakingUser = mutableStateOf<String?>(null)

    /**
     * Read from the controller when the view model is created; init keeps the controller's own
     * flags in step with micMute and videoOn.
     */
    var defaultEnableAudio = MeetingController.defaultEnableAudio
    var defaultEnableVideo = MeetingController.defaultEnableVideo

    var micMuted = mutableStateOf(false)
    var camMuted = mutableStateOf(false)

    var assignedAsHostSnackbarVisibleState = mutableStateOf(false)
    var assignedAsCoHostSnackbarVisibleState = mutableStateOf(false)
    var removedAsCoHostSnackbarVisibleState = mutableStateOf(false)
    var muteAllSnackbarVisibleState = mutableStateOf(false)
    var unMuteAllSnackbarVisibleState = mutableStateOf(false)

    var isUnMuteRestricted = mutableStateOf(false)
    var isVideoOnRestricted = mutableStateOf(false)

    var isRecording = mutableStateOf(false)
    /**
     * A plain field rather than Compose state, so changing it does not recompose the screen.
     */
    var isBackPressed = false
    var loadingState = mutableStateOf(true)

    var isAudioReconnecting = mutableStateOf(false)
    var isVideoReconnecting = mutableStateOf(false)
    var isMeetingEnded = mutableStateOf(false)
    var isDataChannelReconnecting = mutableStateOf(false)
    var isScreenShareReconnecting = mutableStateOf(false)

    // The shared screen as observeScreenShare decodes it: sharer, last base64 frame and its bitmap.
    var isScreenShareActive = mutableStateOf(false)
    var screenShareCallId = mutableStateOf<String?>(null)
    var screenSharerName = mutableStateOf("")
    var screenShareImage = mutableStateOf<String?>(null)
    var screenShareBitmap = mutableStateOf<android.graphics.Bitmap?>(null)

    var requestCamPermissionToggler = mutableStateOf(false)
    var requestMicPermissionToggler = mutableStateOf(false)
    var brandData = mutableStateOf<BrandingData?>(null)
    var isFirstTime = mutableStateOf(false)

    /**
     * Fire-and-forget on the IO dispatcher: no result comes back here, and the mic state reaches
     * the UI only through the micMute collector started in init. Passing
     * showNotificationOnRestriction as true lets the controller report a restricted unmute.
     */
    fun updateMicStatus(isOn: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            MeetingController.instance().toggleAudio(
                enableAudio = isOn,
                fromOutsideMeeting = false,
                showNotificationOnRestriction = true
            )
        }
    }

    /**
     * Works like updateMicStatus, but for the camera; camMuted changes only when the controller's
     * videoOn flow emits.
     */
    fun updateVideoStatus(isOn: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            MeetingController.instance().toggleVideo(
                enableVideo = isOn,
                fromOutsideMeeting = false,
                showNotificationOnRestriction = true
            )
        }
    }

    /**
     * Every collector is a child of one IO coroutine, so they run concurrently and each runs for
     * as long as its flow does or until viewModelScope is cancelled.
     */
    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            // Joins or starts the meeting, then follows its connection: once it is established the
            // loader goes and the meeting's observers start.
            launch(Dispatchers.IO) { initLaunch(this) }
            // Receives both this view model and the child scope, so whatever it launches is
            // cancelled together with the rest of init.
            launch(Dispatchers.IO) { MeetingUiViewModelInitSix(this@MeetingUiViewModel, this).run() }
            launch(Dispatchers.IO) {
                MeetingController.instance().meetingTitleState.onEach { title ->
                    meetingTitle.value = title
                }.collect()
            }

            // micMute is collected twice, here and under the timer group; a muted emission sets
            // the controller's default audio flag to false here and micMuted to true there.
            launch(Dispatchers.IO) {
                MeetingController.instance().micMute.onEach { muted ->
                    MeetingController.defaultEnableAudio.value = !muted
                }.collect()
            }

            // Copies the list and its size together, so participantsData and participantsCount
            // always come from the same emission.
            launch(Dispatchers.IO) {
                MeetingController.instance().participantsState.onEach { participantsData ->
                    this@MeetingUiViewModel.participantsData.value = participantsData
                    participantsCount.value = participantsData.size
                }.collect()
            }

            // Four player flows each get their own child coroutine, because a collect that is
            // still suspended would block any collector placed after it in the same coroutine.
            launch(Dispatchers.IO) {
                launch {
                    MeetingController.instance().localStagePlayerState.onEach { localPlayer ->
                        localUserStagePlayer.value = localPlayer
                    }.collect()
                }
                launch {
                    MeetingController.instance().mainStagePlayerState.onEach { mainPlayer ->
                        mainStagePlayer.value = mainPlayer
                    }.collect()
                }
                launch {
                    MeetingController.instance().stagePlayersState.onEach { stagePlayers ->
                        this@MeetingUiViewModel.stagePlayers.value = stagePlayers
                    }.collect()
                }
                launch {
                    MeetingController.instance().screenSharePlayerState.onEach { sharePlayer ->
                        screenSharePlayer.value = sharePlayer
                    }.collect()
                }
            }

            // With videoOn true, defaultEnableVideo becomes true here, and the collector below
            // sets camMuted to false.
            launch(Dispatchers.IO) {
                MeetingController.instance().videoOn.onEach { videoOn ->
                    MeetingController.defaultEnableVideo.value = videoOn
                }.collect()
            }

            launch(Dispatchers.IO) {
                launch {
                    MeetingController.instance().meetingTimer.onEach { timer ->
                        meetingTimer.value = timer
                    }.collect()
                }
                launch {
                    MeetingController.instance().micMute.onEach { muted ->
                        micMuted.value = muted
                    }.collect()
                }
                launch {
                    MeetingController.instance().videoOn.onEach { videoOn ->
                        camMuted.value = !videoOn
                    }.collect()
                }
            }
        }
    }

    /**
     * The flow is cold, so startMeetingClock runs only when a caller collects the returned flow,
     * and it runs again on each collection.
     */
    suspend fun initTimer(meetingOrderJoinTime: Long): Flow<String> = flow {
        MeetingController.instance().startMeetingClock(meetingOrderJoinTime)
    }

    /**
     * collectLatest cancels the previous block when a new value arrives; since the block is a
     * single assignment, only the latest connectivity value sticks.
     */
    fun getNetworkConnectionState() {
        viewModelScope.launch(Dispatchers.IO) {
            val connectionState = BelrobexTvApplication.appContext.isNetworkConnected
            connectionState.collectLatest { isOn ->
                isNetworkConnected.value = isOn
            }
        }
    }

    /**
     * Four independent collectors, so a reconnect on one channel, such as audio, never waits on
     * another.
     */
    fun getReconnectionState() {
        viewModelScope.launch(Dispatchers.IO) {
            launch {
                MeetingController.instance().isAudioReconnecting.onEach { audioConnection ->
                    isAudioReconnecting.value = audioConnection
                }.collect()
            }
            launch {
                MeetingController.instance().isVideoReconnecting.onEach { videoConnection ->
                    isVideoReconnecting.value = videoConnection
                }.collect()
            }
            launch {
                MeetingController.instance().isDataChannelReconnecting.onEach { dataChannel ->
                    isDataChannelReconnecting.value = dataChannel
                }.collect()
            }
            launch {
                MeetingController.instance().isScreenShareReconnecting.onEach { screenShare ->
                    isScreenShareReconnecting.value = screenShare
                }.collect()
            }
        }
    }

    /**
     * A failed state shows the error toast on the main thread; a successful state without data
     * returns without joining or notifying.
     */
    fun joinScheduledMeeting() {
        viewModelScope.launch(Dispatchers.IO) {
            val meetingState = MeetingController.instance().getMeetingState()
            if (meetingState.isSuccess()) {
                meetingState.data() ?: return@launch
                joinMeeting()
            } else {
                launch(Dispatchers.Main) {
                    notifyScheduledMeetingError()
                }
            }
        }
    }

    /**
     * The two checks are independent: an exact match on the response message, then response code
     * 2005. Each one sets isMeetingEnded before calling endMeeting, so getMeetingEndState's guard
     * skips a second ended toast when the controller then reports the end.
     */
    internal fun joinMeeting() {
        viewModelScope.launch(Dispatchers.IO) {
            val startMeetingResponse = MeetingController.instance().joinMeeting()
            if (startMeetingResponse.message == "un authorized join request") {
                // withContext waits for the toast before the flag is set, whereas the 2005 branch
                // launches its toast and carries straight on.
                withContext(Dispatchers.Main) { showUnauthorizedJoinMessage() }
                isMeetingEnded.value = true
                MeetingController.instance().endMeeting()
            }
            if (startMeetingResponse.code == 2005) {
                isMeetingEnded.value = true
                launch(Dispatchers.Main) { notifyMeetingEnded() }
                MeetingController.instance().endMeeting()
            }
        }
    }

    /**
     * These toast helpers are only called from coroutines on the main dispatcher.
     */
    private fun notifyScheduledMeetingError() = JoinScheduledMeetingToast().run()

    private fun showUnauthorizedJoinMessage() = JoinMeetingFirstToast().run()

    private fun notifyMeetingEnded() = JoinMeetingSecondToast().run()

    /**
     * Runs on viewModelScope's default main dispatcher, and it passes whatever title is current,
     * which is "test Title" until meetingTitleState emits.
     */
    internal fun startMeeting() {
        viewModelScope.launch {
            MeetingController.instance().startMeeting(meetingTitle.value)
        }
    }

    /**
     * Both local flags are cleared after the controller dismisses its notifier, so mute-all and
     * unmute-all banners hide together.
     */
    fun dismissUnMuteAllSnackBar() {
        viewModelScope.launch(Dispatchers.IO) {
            MeetingController.instance().dismissAudioEnabledDisabledNotifierState()
            unMuteAllSnackbarVisibleState.value = false
            muteAllSnackbarVisibleState.value = false
        }
    }

    /**
     * If the controller exposes no ended-state flow, the safe call skips collection and the
     * coroutine simply finishes.
     */
    internal fun getMeetingEndState() {
        viewModelScope.launch(Dispatchers.IO) {
            MeetingController.instance().isMeetingEndedState?.collectLatest {
                // Comparing with true also covers a null emission, and the isMeetingEnded check
                // means only the first end report, from here or from joinMeeting, shows the toast.
                if (it == true && isMeetingEnded.value.not()) {
                    isMeetingEnded.value = true
                    launch(Dispatchers.Main) { notifyMeetingEnded() }
                }
            }
        }
    }

    /**
     * Each role banner mirrors its own controller flow in a separate collector, so the three
     * banners show and hide independently.
     */
    internal fun getHostCoHostAssignedRemovedSnackBarStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                MeetingController.instance().isAsHostSnackbarVisible.onEach { shown ->
                    assignedAsHostSnackbarVisibleState.value = shown
                }.collect()
            }
            launch(Dispatchers.IO) {
                MeetingController.instance().isAsCoHostSnackbarVisible.onEach { shown ->
                    assignedAsCoHostSnackbarVisibleState.value = shown
                }.collect()
            }
            launch(Dispatchers.IO) {
                MeetingController.instance().isRemovedAsCoHostSnackbarVisible.onEach { shown ->
                    removedAsCoHostSnackbarVisibleState.value = shown
                }.collect()
            }
        }
    }

    /**
     * Each emitted value overwrites the matching banner state, and dismissUnMuteAllSnackBar clears
     * both of these states at once.
     */
    internal fun getMuteAllUnMuteAllSnackBarStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                MeetingController.instance().isMuteAllSnackbarVisible.onEach { shown ->
                    muteAllSnackbarVisibleState.value = shown
                }.collect()
            }
            launch(Dispatchers.IO) {
                MeetingController.instance().isUnMuteAllSnackbarVisible.onEach { shown ->
                    unMuteAllSnackbarVisibleState.value = shown
                }.collect()
            }
            launch(Dispatchers.IO) {
                MeetingController.instance().isMuteAllSnackbarVisible.onEach { shown ->
                    muteAllSnackbarVisibleState.value = shown
                }.collect()
            }
        }
    }
}
