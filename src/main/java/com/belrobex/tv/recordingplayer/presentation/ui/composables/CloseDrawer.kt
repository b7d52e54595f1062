/*
 * Suspends until the given Material 3 drawer finishes closing.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
