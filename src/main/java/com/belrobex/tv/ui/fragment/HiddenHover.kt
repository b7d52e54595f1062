/*
 * Launches an IO-dispatcher coroutine in this scope that keeps the hidden hover's visibility in
 * step with the meeting config.
 */
package com.belrobex.tv.ui.fragment

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.HiddenHover(activity: FragmentActivity) {
    launch(Dispatchers.IO) {
        activity.HiddenHoverLoad()
    }
}
