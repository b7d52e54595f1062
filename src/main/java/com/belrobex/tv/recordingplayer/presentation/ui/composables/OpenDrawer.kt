package com.belrobex.tv.recordingplayer.presentation.ui.composables

import drawer.DrawerState
import drawer.DrawerValue

private suspend fun openDrawer(drawerState: DrawerState) {
    // Opens by targeting DrawerValue.Open through animateTo, not a dedicated open call.
    drawerState.animateTo(DrawerValue.Open)
}
