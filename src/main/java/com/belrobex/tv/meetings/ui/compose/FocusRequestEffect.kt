/*
 * Suspend wrapper that asks the given FocusRequester for focus, used by the drawer-closing
 * effects.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.ui.focus.FocusRequester

class FocusRequestEffect(private val controlsButtonFocusRequester: FocusRequester) {
    suspend operator fun invoke() {
        controlsButtonFocusRequester.requestFocus()
    }
}
