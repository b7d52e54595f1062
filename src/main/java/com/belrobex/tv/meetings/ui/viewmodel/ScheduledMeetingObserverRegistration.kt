/*
 * Registers the screen's view model as the scheduled meeting observer on the shared
 * MeetingController instance, passing the model itself.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope

internal class ScheduledMeetingObserverRegistration(
    private val model: ConsentScreenViewModel
) {
    internal suspend fun invoke(scope: CoroutineScope) {
        val controller = MeetingController.instance()
        controller.setScheduledMeetingObserver(model)
    }
}
