/*
 * Turns one boolean from the meeting config into the hidden hover's visibility, switching to the
 * Main dispatcher because both paths change views.
 */
package com.belrobex.tv.ui.fragment

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun FragmentActivity.HiddenHoverBranch(isMeetingScheduledInOneHour: Boolean) {
    if (!isMeetingScheduledInOneHour) {
        withContext(Dispatchers.Main) {
            HiddenHoverHide()
        }
    } else {
        withContext(Dispatchers.Main) {
            HiddenHoverShow()
        }
    }
}
