/*
 * Launches an IO coroutine in the receiver scope that keeps the unhidden hover background in step
 * with the config.
 */
package com.belrobex.tv.ui.fragment

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.observeUnHiddenHoverBackground(activity: FragmentActivity) {
    launch(Dispatchers.IO) {
        fetchUnHiddenHoverConfig(activity)
    }
}
