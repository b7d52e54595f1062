/*
 * Starts joining a scheduled meeting through the consent view model's handler, run on the IO
 * dispatcher. The callback passed in marks the meeting view model as first time, hands over the
 * scheduled key and id, and navigates to the meeting route.
 */
package com.belrobex.tv.meetings.ui.compose

import android.app.Activity
import androidx.navigation.NavController
import com.belrobex.tv.meetings.ui.compose.navigation.MeetingScreens
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun joinScheduledMeetingSecondary(
    consentScreenViewModel: ConsentScreenViewModel,
    activity: Activity,
    meetingUiViewModel: MeetingUiViewModel,
    navController: NavController
) {
    withContext(Dispatchers.IO) {
        consentScreenViewModel.handleScheduledMeetingJoin({
            meetingUiViewModel.isFirstTime.value = true
            meetingUiViewModel.scheduledConfKey = consentScreenViewModel.scheduledConferenceKey
            meetingUiViewModel.scheduledNrsId = consentScreenViewModel.scheduleMeetingNrsId
            // The route change is the last step, after the meeting view model holds the scheduled
            // values.
            navController.navigate(MeetingScreens.MeetingUi.route)
        }, activity)
    }
}
