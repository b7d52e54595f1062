/*
 * Reads the current audio flag and requests its opposite through updateMicStatus, toggling the mic
 * once per call.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class MicStatusToggleAgain(
        private val model: ConsentScreenViewModel
) {
    internal suspend fun invoke(scope: CoroutineScope) {
        val isEnableAudio = model.enableAudio.value
        model.updateMicStatus(isEnableAudio.not())
    }
}
