/*
 * Shows the hidden hover background when the flag is true and hides it when false.
 */
package com.belrobex.tv.ui.fragment

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyHiddenHoverState(activity: FragmentActivity, hidden: Boolean) {
    if (!hidden) {
        // View visibility must change on the main thread, since callers collect on the IO
        // dispatcher.
        withContext(Dispatchers.Main) {
            hideHiddenHoverLayout(activity)
        }
    } else {
        withContext(Dispatchers.Main) {
            showHiddenHoverLayout(activity)
        }
    }
}
