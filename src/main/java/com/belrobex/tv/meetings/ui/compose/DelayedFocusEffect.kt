/*
 * Closes the drawer and moves focus back to the controls button only when the drawer is currently
 * open; if the drawer is already closed, the call does nothing.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.material3.DrawerState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DelayedFocusEffect(
    private val drawerState: DrawerState,
    private val controlsButtonFocusRequester: FocusRequester,
) {
    suspend operator fun invoke() {
        if (drawerState.isOpen) {
            drawerState.close()
            // Uses the same 100 millisecond pause as CloseDrawerAndFocusEffect.
            delay(100)
            withContext(Dispatchers.Main) {
                FocusRequestEffect(controlsButtonFocusRequester)()
            }
        }
    }
}
