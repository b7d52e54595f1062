/*
 * Flips the mic by passing the opposite of the current audio flag to updateMicStatus.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class MicStatusToggle(
    private val model: ConsentScreenViewModel
) {
    internal suspend fun invoke(scope: CoroutineScope) {
        val enabled = model.enableAudio.value
        model.updateMicStatus(enabled.not())
    }
}
