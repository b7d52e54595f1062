/*
 * Backs the screen shown before entering a meeting: it loads the meeting's title, host and default
 * audio and video, tracks whether a scheduled meeting can be joined yet, and then joins or starts
 * the meeting through the repository and the meeting controller. init fills the Compose state from
 * three concurrent requests, so some fields, such as the title, can be written by more than one of
 * them. meetingViewType decides between joining and starting in both initializeMeeting and
 * handleScheduledMeetingJoin. The latter reads currentNrsId and currentRecurringIndex, so init
 * must run first. Server errors are read as JSON and shown as a toast.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import app.meeting.model.MeetingAction
import meeting.MeetingVideo as VideoInput

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import android.app.Activity
import android.widget.Toast

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.BrandingData
import com.belrobex.tv.domain.entity.RtcpData
import com.belrobex.tv.meetings.data.MeetingController
import com.belrobex.tv.meetings.domain.ScheduledMeetingObserver
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import com.belrobex.tv.meetings.ui.compose.joinScheduledMeetingPrimary
import com.belrobex.tv.meetings.ui.compose.joinScheduledMeetingSecondary
import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale
import com.belrobex.tv.util.Constants

import org.json.JSONObject

class ConsentScreenViewModel : ViewModel(), ScheduledMeetingObserver {
    /**
     * Written by both the scheduled status check and the details request in init; they run
     * concurrently, so whichever finishes last decides the shown title.
     */
    val meetingTitle = mutableStateOf("")
    val chatTitle = mutableStateOf("")

    val hostName = mutableStateOf("")
    val showRationale = mutableStateOf(PermissionsRationale.NONE)
    var enableAudio = mutableStateOf(false)
    var isConsentJoinButtonEnabled = mutableStateOf(true)
    var enableVideo = mutableStateOf(false)
    var isCameraAvailable = mutableStateOf(false)
    var isMicAvailable = mutableStateOf(false)
    var isMeetingLocked = mutableStateOf(false)
    private var _meetingVideo: VideoInput? = null
    /**
     * Built from _meetingVideo once, at construction, when it is still null; later assignments to
     * _meetingVideo do not reach this state.
     */
    var localMeetingVideo = mutableStateOf(_meetingVideo)
    var requestCamPermissionToggler = mutableStateOf(false)
    var requestMicPermissionToggler = mutableStateOf(false)
    var isMultiplePermissionRequestRaised = mutableStateOf(false)
    var isMeetingRecording = mutableStateOf(false)
    var isScheduledMeeting = mutableStateOf(false)
    /**
     * Only CREATE starts a meeting; null or any other type joins, and only JOIN reacts to
     * scheduledMeetingStarted.
     */
    var meetingViewType: MeetingViewType? = null
    val scheduledTime = mutableStateOf(0L)
    var scheduledDuration = mutableStateOf(0L)
    /**
     * Set only when the scheduled status check finds both a user id and a conference key;
     * scheduledMeetingStarted compares incoming ids against it, so while it is empty no start
     * event matches.
     */
    var scheduledConferenceKey = ""
    val scheduledDate = mutableStateOf("")
    var scheduleMeetingNrsId = ""
    var meetingStartTime = 0L
    var isLoading = mutableStateOf(true)
    var authenticator: ZAuthenticatorApi = CommonComponentProvider.commonComponent.zAuthenticatorApi
    var brandData: MutableState<BrandingData?> = mutableStateOf(null)
    var proceedMeeting = TvResult.success(false)
    var currentRecurringIndex: Int? = null
    /**
     * Set by init together with currentRecurringIndex and reused by handleScheduledMeetingJoin,
     * which takes no id of its own.
     */
    var currentNrsId = ""
    var isCameraDisconnected: Boolean? = null
    /** The meeting's details request of init, which sets the toggles to the meeting's audio and video. */
    var meetingDetailsJob: Job? = null

    /**
     * The status check runs only if isScheduledMeeting is already set when this is called. The two
     * child requests run at the same time; the details request asks for nrsId itself.
     */
    fun init(nrsId: String, currentRecurringIndex: Int? = null) {
        currentNrsId = nrsId
        this.currentRecurringIndex = currentRecurringIndex
        // The outer coroutine only starts three children; nothing orders them, and a failure in
        // one is not awaited by the others.
        viewModelScope.launch(IO) {
            launch(IO) { consentInitFlow(this@ConsentScreenViewModel, nrsId, currentRecurringIndex) }
            launch(IO) {
                if (isScheduledMeeting.value) {
                    val scheduledConferenceRes =
                        TvRepository.instance().checkScheduledMeetingStatus(nrsId, currentRecurringIndex)
                    if (scheduledConferenceRes.status == TvResult.Status.SUCCESS) {
                        // Both a non-empty user id and a non-empty conference key are needed to
                        // allow joining; otherwise the button is disabled and the scheduled start
                        // time is shown instead, with a missing start time becoming 0.
                        if (scheduledConferenceRes.data?.rtcpUserId?.isNotEmpty() == true
                            && !scheduledConferenceRes.data.confKey.isNullOrEmpty()
                        ) {
                            withContext(Main) {
                                meetingTitle.value = scheduledConferenceRes.data.subj.toString()
                                scheduleMeetingNrsId = scheduledConferenceRes.data.nrsId.toString()
                                scheduledConferenceKey = scheduledConferenceRes.data.confKey.toString()
                                isConsentJoinButtonEnabled.value = true
                            }
                        } else {
                            withContext(Main) {
                                isConsentJoinButtonEnabled.value = false
                                meetingTitle.value = scheduledConferenceRes.data?.subj.toString()
                                scheduledTime.value = scheduledConferenceRes.data?.startTime ?: 0
                            }

                        }
                    } else {
                        // A failed status response goes through handleMeetingError, which may mark
                        // the meeting as locked and always shows a toast.
                        handleMeetingError(jsonError = scheduledConferenceRes.message)
                    }
                }
            }
            meetingDetailsJob = launch(IO) {
                val getMeetingDetailsRes =
                    TvRepository.instance().getMeetingDetails(nrsId)
                if (getMeetingDetailsRes.status == TvResult.Status.SUCCESS) {
                    hostName.value = getMeetingDetailsRes.data?.hostName.toString()
                    // Comparing with true makes a missing value count as off, so audio and video
                    // stay disabled unless the server says otherwise.
                    enableAudio.value = getMeetingDetailsRes.data?.isAudioOn == true
                    enableVideo.value = getMeetingDetailsRes.data?.isVideoOn == true
                    meetingTitle.value = getMeetingDetailsRes.data?.subject.toString()
                }
            }
        }
    }

    /**
     * Returns success(true) only when the join or start call succeeds with data and the controller
     * then reports true; every other outcome is an error carrying the server message or
     * success(false).
     */
    suspend fun initializeMeeting(nrsId: String, currentRecurringIndex: Int? = null): TvResult<Boolean> {
        var joinMeetingDetails: TvResult<RtcpData>
        if (meetingViewType != MeetingViewType.CREATE) {
            joinMeetingDetails = TvRepository.instance()
                .joinMeeting(nrsId)
        } else {
            // A recurring index of 0 is sent as no index
            joinMeetingDetails = TvRepository.instance()
                .startMeeting(
                    nrsId,
                    currentRecurringIndex.takeIf { it != 0 })
        }
        if (joinMeetingDetails.status == TvResult.Status.SUCCESS) {
            // A successful response without data is still treated as an error, using the response
            // message as its text.
            if (joinMeetingDetails.data == null) {
                return TvResult.error(joinMeetingDetails.message.toString())
            } else {
                MeetingController.instance().updateBrandingDetails(joinMeetingDetails.data.brand)
                // From here the property points at the controller's shared branding state, not the
                // one created with this ViewModel.
                brandData = MeetingController.brandData
                // Takes only the first value the flow emits; a null offset becomes 0.
                val serverDifference = TvRepository.instance().getServerDifferTime().first() ?: 0L
                // The final positional argument chooses START for CREATE and JOIN for every other
                // view type; the token header is built from the authenticator at this moment.
                val meetingStatus = MeetingController.instance().initializeBelrobexMeetingUi(
                    nrsId = nrsId,
                    serverDifferenceTime = serverDifference,
                    clientOtp = joinMeetingDetails.data.clientOtp,
                    callKey = joinMeetingDetails.data.callKey,
                    rtcpUserId = joinMeetingDetails.data.rtcpUserId,
                    belrobexURL = Constants.BELROBEX_URL,
                    url = Constants.BELROBEX_URL,
                    packageName = BelrobexTvApplication.appContext.packageName,
                    authToken = "Zoho-oauthtoken ${authenticator.iamToken}",
                    if (meetingViewType == MeetingViewType.CREATE) MeetingAction.START else MeetingAction.JOIN
                )
                return TvResult.success(meetingStatus.data == true)
            }
        } else {
            return TvResult.error(joinMeetingDetails.message.toString())
        }
    }

    /**
     * Expects a JSON object with both "message" and "code"; if the text is not such an object, the
     * exception is swallowed and the raw text is shown as is. The code "meeting_locked" also sets
     * isMeetingLocked.
     */
    internal suspend fun handleMeetingError(jsonError: String?) {
        var message: String? = jsonError
        try {
            val jsonObject = JSONObject(jsonError)
            var errorMessage: String? = jsonObject.getString("message")
            val code = jsonObject.getString("code")
            if (errorMessage == null) {
                errorMessage =
                    BelrobexTvApplication.appContext.getString(R.string.start_join_something_went_wrong)
            }
            message = errorMessage
            when (code) {
                "meeting_locked" -> {
                    isMeetingLocked.value = true
                }
            }

        } catch (e: Exception) {

        }
        // Switches to Main because callers run on IO and toasts need the main thread.
        withContext(Main) {
            Toast.makeText(BelrobexTvApplication.appContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun closeMeetingSession() {
        // Runs on the application's coroutine scope rather than viewModelScope, so it is not
        // cancelled with this ViewModel.
        BelrobexTvApplication.appContext.coroutineScope.launch(IO) {
            MeetingController.instance().closeMeetingSession()
        }

    }

    /**
     * For a non-scheduled meeting it only invokes the callback; for a scheduled one it first
     * repeats the join or start request with the ids saved by init. The callback runs only if that
     * request succeeds; on failure the error is shown and the activity finished.
     */
    suspend fun handleScheduledMeetingJoin(StopMeetingRes: () -> Unit, activity: Activity) {
        if (isScheduledMeeting.value) {
            // Only the response status is used here; its data is discarded.
            val joinMeetingDetails = if (meetingViewType != MeetingViewType.CREATE) {
                TvRepository.instance().joinMeeting(currentNrsId)
            } else {
                TvRepository.instance().startMeeting(currentNrsId, currentRecurringIndex.takeIf { it != 0 })
            }
            if (joinMeetingDetails.status == TvResult.Status.SUCCESS) {
                withContext(Main) {
                    StopMeetingRes.invoke()
                }
            } else {
                handleMeetingError(jsonError = joinMeetingDetails.message)
                activity.finish()
            }
        } else {
            withContext(Main) {
                StopMeetingRes.invoke()
            }
        }
    }

    /**
     * startMeeting goes through the primary scheduled-join routine and joinMeeting through the
     * secondary one, each receiving this ViewModel.
     */
    suspend fun startMeeting(activity: Activity, meetingUiViewModel: MeetingUiViewModel, navController: NavController) =
        joinScheduledMeetingPrimary(this, activity, meetingUiViewModel, navController)

    suspend fun joinMeeting(activity: Activity, meetingUiViewModel: MeetingUiViewModel, navController: NavController) =
        joinScheduledMeetingSecondary(this, activity, meetingUiViewModel, navController)

    override fun scheduledMeetingStarted(meetingId: String, currentRecurringIndex: Int?) {
        // Acts only when the started id equals the conference key saved by a successful status
        // check and this screen is joining; init then runs with that id, which replaces
        // currentNrsId.
        if (scheduledConferenceKey == meetingId && meetingViewType == MeetingViewType.JOIN) {
            isConsentJoinButtonEnabled.value = true
            scheduleMeetingNrsId = meetingId
            init(meetingId, currentRecurringIndex)
        }
    }

    fun updateMicStatus(value: Boolean) {
        // Ignored unless a microphone is present and permission has been granted. As with video,
        // enableAudio changes after the controller has been updated, also when the meeting's audio
        // already had that value.
        if (isMicAvailable.value && hasMicPermission.value) {
            viewModelScope.launch(IO) {
                MeetingController.instance().updateMicStatus(value)
                enableAudio.value = value
            }
        }

    }

    fun updateVideoStatus(value: Boolean) {
        // Ignored unless a camera is present and permission has been granted. enableVideo changes
        // only after the controller has been updated. The camera's input (its track and the local
        // preview) is made first, as the mic's toggle makes its input, so only with the permission.
        if (isCameraAvailable.value && hasCamPermission.value) {
            viewModelScope.launch(IO) {
                updateVideoStatusFlow(value, this@ConsentScreenViewModel)
                enableVideo.value = value
            }
        }
    }

    /**
     * Declared after the methods but initialised at construction like the other properties; both
     * start false, so the mic and camera toggles do nothing until the UI sets them.
     */
    val hasCamPermission = mutableStateOf(false)
    val hasMicPermission = mutableStateOf(false)
}
