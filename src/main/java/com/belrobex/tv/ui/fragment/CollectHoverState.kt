/*
 * Applies one boolean hover state on the main thread: false calls hideHoverBackground, while true
 * makes the hover background layout visible.
 */
package com.belrobex.tv.ui.fragment

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun collectHoverState(it: Boolean, activity: FragmentActivity) {
  if (!it) withContext(Dispatchers.Main) { hideHoverBackground(activity) }
  else withContext(Dispatchers.Main) { activity.showHoverBackgroundLayout() }
}
