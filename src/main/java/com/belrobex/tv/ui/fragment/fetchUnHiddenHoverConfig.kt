package com.belrobex.tv.ui.fragment

import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.flow.collectLatest

// Toggles the unhidden hover background on every value of the scheduled-meeting config.
internal suspend fun fetchUnHiddenHoverConfig(activity: FragmentActivity) {
    val repository = TvRepository.instance()
    val flow = repository.getScheduledMeetingConfig()
    // Reads the same scheduled-meeting flow as the hidden background; collectLatest drops an
    // unfinished apply for newer values.
    flow.distinctUntilChanged().collectLatest { enabled ->
        applyUnHiddenHoverState(activity, enabled)
    }
}
