/*
 * Flips audio by passing the inverse of enableAudio to updateMicStatus.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.toggleMicStatus(viewModel: ConsentScreenViewModel) {
    viewModel.updateMicStatus(!viewModel.enableAudio.value)
}
