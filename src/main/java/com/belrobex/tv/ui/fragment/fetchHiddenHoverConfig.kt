package com.belrobex.tv.ui.fragment

import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.flow.collectLatest

// Toggles the hidden hover background on every value of the scheduled-meeting config.
internal suspend fun fetchHiddenHoverConfig(activity: FragmentActivity) {
    val repository = TvRepository.instance()
    val flow = repository.getScheduledMeetingConfig()
    // collectLatest cancels an unfinished apply when a newer value arrives, so the latest value
    // wins.
    flow.distinctUntilChanged().collectLatest { enabled ->
        applyHiddenHoverState(activity, enabled)
    }
}
