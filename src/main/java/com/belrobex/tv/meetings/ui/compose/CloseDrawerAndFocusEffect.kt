/*
 * Suspends until the navigation drawer has closed, waits briefly, then switches to the main
 * dispatcher and runs FocusRequestEffect on the controls button, so it must be called from a
 * coroutine.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.material3.DrawerState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class CloseDrawerAndFocusEffect(
    private val drawerState: DrawerState,
    private val controlsButtonFocusRequester: FocusRequester,
) {
    // Closes the drawer unconditionally, then moves focus back to the controls button.
    suspend operator fun invoke() {
        drawerState.close()
        // Pauses 100 milliseconds between the close and the focus request.
        delay(100)
        withContext(Dispatchers.Main) {
            FocusRequestEffect(controlsButtonFocusRequester)()
        }
    }
}
