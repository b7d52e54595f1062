package com.belrobex.tv.ui.fragment

import aa.T_2
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.flow.collectLatest

// Toggles the unhidden hover background on every value of the scheduled-meeting config.
internal suspend fun fetchUnHiddenHoverConfig(activity: FragmentActivity) {
    val repository = TvRepository.instance()
    val flow = repository.getScheduledMeetingConfig()
    // Reads the same scheduled-meeting flow as the hidden background; collectLatest drops an
    // unfinished apply for newer values.
    T_2.i(flow).collectLatest { enabled ->
        applyUnHiddenHoverState(activity, enabled)
    }
}
