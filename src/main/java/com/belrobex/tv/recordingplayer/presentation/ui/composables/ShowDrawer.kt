package com.belrobex.tv.recordingplayer.presentation.ui.composables

import drawer.DrawerState

/**
 * Calls close(), so it hides the drawer exactly as closeDrawer does.
 */
private suspend fun hideDrawer(drawerState: DrawerState) {
    drawerState.close()
}
