/*
 * Feeds each video status value from the controller into ApplyDefaultVideoState; nothing is
 * collected unless the status result reports success.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class VideoStatusObserver(
    private val model: ConsentScreenViewModel
) {
    internal suspend fun invoke(scope: CoroutineScope) {
        val controller = MeetingController.instance()
        val notes = controller.videoStatus
        if (notes.isSuccess()) {
            // The cast assumes a success result carries a flow of nullable booleans.
            val flow = notes.data() as Flow<Boolean?>
            flow.collectLatest { ApplyDefaultVideoState(model).invoke(it) }
        }
    }
}
