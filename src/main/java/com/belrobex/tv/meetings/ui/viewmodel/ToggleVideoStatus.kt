/*
 * Flips video by passing the inverse of enableVideo to the view model's updateVideoStatus.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.toggleVideoStatus(viewModel: ConsentScreenViewModel) {
    viewModel.updateVideoStatus(!viewModel.enableVideo.value)
}
