/*
 * Collects the controller's recording state into RecordingStatusCollector, which copies each value
 * onto the screen model.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope

internal class RecordingStateObserver(
    private val model: ConsentScreenViewModel
) {
    internal suspend fun invoke(scope: CoroutineScope) {
        val controller = MeetingController.instance()
        val flow = controller.getIsRecordingState()
        // A null flow skips collection entirely.
        flow?.collect(RecordingStatusCollector(model))
    }
}
