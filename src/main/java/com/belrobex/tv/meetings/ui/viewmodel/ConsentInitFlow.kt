/*
 * Runs the consent screen's start-up. It awaits initializeMeeting, stores the result in
 * proceedMeeting, and then picks a branch by three things: whether the meeting is scheduled, the
 * view type, and the result's status. On success it launches IO coroutines that collect the audio,
 * video and recording state and register the scheduled-meeting observers. After meetingDetailsJob
 * finishes, those coroutines also apply the video and mic toggles. On failure it disables the join
 * button, and then it ends the meeting, registers observers only, or reports the message,
 * depending on the branch.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.meetings.data.MeetingController
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield

/**
 * The call suspends only while initializeMeeting runs. Every child is launched in the receiver
 * scope, so the collectors outlive this call, and cancelling that scope stops them all.
 */
suspend fun CoroutineScope.consentInitFlow(consentViewModel: ConsentScreenViewModel, nrsId: String, recurringIndex: Int?) {
    // proceedMeeting is written before any branch reads its status.
    consentViewModel.proceedMeeting = consentViewModel.initializeMeeting(nrsId, recurringIndex)
    // Comparing with true sends a null value, as well as false, to the unscheduled branches below.
    if (consentViewModel.isScheduledMeeting.value == true) {
        consentViewModel.isLoading.value = false
        // A view type other than CREATE or JOIN only gets the loading flag cleared.
        if (consentViewModel.meetingViewType == MeetingViewType.CREATE) {
            if (consentViewModel.proceedMeeting.status == TvResult.Status.SUCCESS) {
                consentViewModel.isConsentJoinButtonEnabled.value = true
                
                launch(Dispatchers.IO) {
                    collectAudioStatus(consentViewModel)
                }
                
                launch(Dispatchers.IO) {
                    collectVideoStatus(consentViewModel)
                }
                
                launch(Dispatchers.IO) {
                    collectRecordingState(consentViewModel)
                }
                
                launch(Dispatchers.IO) {
                    ScheduledMeetingObserverRegistration(consentViewModel).invoke(this)
                }
                
                launch(Dispatchers.IO) {
                    // The safe call skips the join when no details job exists, so the toggle is
                    // applied at once.
                    consentViewModel.meetingDetailsJob?.join()
                    consentViewModel.updateVideoStatus(consentViewModel.enableVideo.value)
                }
                
                launch(Dispatchers.IO) {
                    consentViewModel.meetingDetailsJob?.join()
                    // The lock covers both input creation and the status change, so mic updates
                    // made under micUpdates run one after another.
                    MeetingController.micUpdates.withLock { updateMicStatusFlow(consentViewModel.enableAudio.value) }
                }
            } else {
                launch(Dispatchers.Main) {
                    yield()
                }
                
                // A failed scheduled create does not report the error here; it closes the meeting
                // through the controller.
                consentViewModel.isConsentJoinButtonEnabled.value = false
                MeetingController.instance().endMeeting()
            }
        } else if (consentViewModel.meetingViewType == MeetingViewType.JOIN) {
            if (consentViewModel.proceedMeeting.status == TvResult.Status.SUCCESS) {
                // On a successful join, the observers are launched before the join button is
                // enabled and loading is cleared.
                launch(Dispatchers.IO) {
                    ScheduledMeetingObserverRegistration(consentViewModel).invoke(this)
                }
                
                consentViewModel.isConsentJoinButtonEnabled.value = true
                consentViewModel.isLoading.value = false
                
                launch(Dispatchers.IO) {
                    collectAudioStatus(consentViewModel)
                }
                
                launch(Dispatchers.IO) {
                    collectVideoStatus(consentViewModel)
                }
                
                launch(Dispatchers.IO) {
                    collectRecordingState(consentViewModel)
                }
                
                launch(Dispatchers.IO) {
                    consentViewModel.meetingDetailsJob?.join()
                    consentViewModel.updateVideoStatus(consentViewModel.enableVideo.value)
                }
                
                launch(Dispatchers.IO) {
                    consentViewModel.meetingDetailsJob?.join()
                    MeetingController.micUpdates.withLock { updateMicStatusFlow(consentViewModel.enableAudio.value) }
                }
            } else {
                // A failed join still registers the observers, unlike a failed create, which ends
                // the meeting.
                launch(Dispatchers.IO) {
                    ScheduledMeetingObserverRegistration(consentViewModel).invoke(this)
                }
                
                consentViewModel.isConsentJoinButtonEnabled.value = false
            }
        }
    } else if (consentViewModel.proceedMeeting.status == TvResult.Status.SUCCESS) {
        MeetingController.instance().getMeetingState()
        launch(Dispatchers.IO) {
            collectAudioStatus(consentViewModel)
        }
        
        launch(Dispatchers.IO) {
            collectVideoStatus(consentViewModel)
        }
        
        launch(Dispatchers.IO) {
            collectRecordingState(consentViewModel)
        }
        
        // In the unscheduled case, isLoading is cleared only on success; the error branch leaves
        // it as it was.
        consentViewModel.isLoading.value = false
        
        launch(Dispatchers.IO) {
            ScheduledMeetingObserverRegistration(consentViewModel).invoke(this)
        }
        
        launch(Dispatchers.IO) {
            // The camera's input, as the mic's below, once the meeting's details have set its toggle.
            consentViewModel.meetingDetailsJob?.join()
            consentViewModel.updateVideoStatus(consentViewModel.enableVideo.value)
        }
        
        launch(Dispatchers.IO) {
            // The mic's input is made with the toggle's state once the meeting's details have set it, one mic update at a time.
            consentViewModel.meetingDetailsJob?.join()
            MeetingController.micUpdates.withLock { updateMicStatusFlow(consentViewModel.enableAudio.value) }
        }
    } else {
        // The failed result's message goes straight to handleMeetingError, and the button stays
        // disabled.
        val msg = consentViewModel.proceedMeeting.message
        consentViewModel.handleMeetingError(msg)
        consentViewModel.isConsentJoinButtonEnabled.value = false
    }
}
