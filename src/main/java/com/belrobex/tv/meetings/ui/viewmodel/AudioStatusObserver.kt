/*
 * Feeds each audio status value from the controller into ApplyDefaultAudioState; nothing is
 * collected unless the status result reports success.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class AudioStatusObserver(
    private val model: ConsentScreenViewModel
) {
    internal suspend fun invoke(scope: CoroutineScope) {
        val controller = MeetingController.instance()
        val noteRule = controller.audioStatus
        if (noteRule.isSuccess()) {
            val flow = noteRule.data() as Flow<Boolean?>
            // collectLatest cancels an unfinished update once a newer value arrives.
            flow.collectLatest { ApplyDefaultAudioState(model).invoke(it) }
        }
    }
}
