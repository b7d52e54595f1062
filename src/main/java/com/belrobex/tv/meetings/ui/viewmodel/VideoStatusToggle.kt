/*
 * Flips the camera by passing the opposite of the current video flag to updateVideoStatus on the
 * model.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class VideoStatusToggle(
    private val model: ConsentScreenViewModel
) {
    internal suspend fun invoke(scope: CoroutineScope) {
        val isVideoEnabled = model.enableVideo.value
        model.updateVideoStatus(isVideoEnabled.not())
    }
}
