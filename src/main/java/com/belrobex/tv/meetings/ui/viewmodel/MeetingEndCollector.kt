package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class MeetingEndCollector(
    private val viewModel: MeetingUiViewModel,
    private val scope: CoroutineScope
) {
    /**
     * Cancels the whole scope, so every coroutine launched in it stops too.
     */
    suspend fun emit(isEnded: Boolean) {
        viewModel.isMeetingEnded.value = isEnded
        // Stop observing after the first end state arrives.
        scope.cancel()
    }
}
