/*
 * Shows or hides the hidden hover for each distinct value of the repository's scheduled meeting
 * config, so true, true, false updates the view only twice.
 */
package com.belrobex.tv.ui.fragment

import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.flow.collectLatest

internal suspend fun FragmentActivity.HiddenHoverLoad() {
    val tvRepository = TvRepository.instance()
    val configFlow = tvRepository.getScheduledMeetingConfig()
    configFlow.distinctUntilChanged().collectLatest { isMeetingScheduledInOneHour ->
        HiddenHoverBranch(isMeetingScheduledInOneHour)
    }
}
