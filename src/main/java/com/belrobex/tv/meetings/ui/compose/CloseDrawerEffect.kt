/*
 * Wraps DrawerState.close in a callable that suspends until the drawer closes.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.material3.DrawerState

class CloseDrawerEffect(
    private val drawerState: DrawerState,
) {
    suspend operator fun invoke() = drawerState.close()
}
