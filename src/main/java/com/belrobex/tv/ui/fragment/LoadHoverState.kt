/*
 * Watches the repository's scheduled-meeting config flow and passes each changed boolean to
 * collectHoverState, suspending while the flow keeps emitting.
 */
package com.belrobex.tv.ui.fragment

import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.flow.collectLatest

internal suspend fun loadHoverState(activity: FragmentActivity) {
  val pref = TvRepository.instance()
  val enabledNewHoverBackground = pref.getScheduledMeetingConfig()
  // Repeated values are dropped, and collectLatest cancels an unfinished UI switch when a newer
  // value arrives.
  enabledNewHoverBackground.distinctUntilChanged().collectLatest { collectHoverState(it, activity) }
}
