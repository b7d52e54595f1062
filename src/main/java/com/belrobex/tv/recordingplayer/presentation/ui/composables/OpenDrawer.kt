/*
 * Animates the given drawer to its open value with a default tween, suspending until it ends.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables

import androidx.compose.animation.core.tween
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

private suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.animateTo(DrawerValue.Open, tween())
}
