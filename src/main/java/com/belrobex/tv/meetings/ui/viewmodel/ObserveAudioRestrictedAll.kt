/*
 * Keeps isUnMuteRestricted in step with the controller's enableAudioRestrictedAllStatus flow while
 * collecting.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

suspend fun MeetingUiViewModel.observeAudioRestrictedAll() {
    MeetingController.instance().enableAudioRestrictedAllStatus?.collectLatest {
        // A null value maps to false.
        isUnMuteRestricted.value = it == true
    }
}
