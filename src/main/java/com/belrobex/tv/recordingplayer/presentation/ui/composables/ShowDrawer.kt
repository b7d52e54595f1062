/*
 * Closes the given drawer, suspending until its close animation finishes.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables

import androidx.compose.material3.DrawerState

private suspend fun hideDrawer(drawerState: DrawerState) {
    drawerState.close()
}
