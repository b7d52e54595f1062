package com.belrobex.tv.recordingplayer.presentation.ui.composables

import drawer.DrawerState

/**
 * File-private suspend function, so it runs only from a coroutine here.
 */
private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
