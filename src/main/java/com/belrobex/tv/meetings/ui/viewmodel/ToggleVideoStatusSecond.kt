/*
 * Does the same flip as toggleVideoStatus by passing the inverse of enableVideo to
 * updateVideoStatus.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.toggleVideoStatusSecond(viewModel: ConsentScreenViewModel) {
    viewModel.updateVideoStatus(!viewModel.enableVideo.value)
}
