/*
 * Produces the controls button content colour on each call, swapping the palette that
 * ControlsButtonBackground uses: lightOnPrimaryContainer while the button is focused or clicked,
 * and lightOnPrimary otherwise.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryContainer

class ControlsButtonContentColor(
    private val isControlsButtonFocused: State<Boolean>,
    private val isControlsButtonClicked: State<Boolean>,
) : () -> Color {
    override fun invoke() = contentColor()

    private fun contentColor() = when {
        // Either flag alone is enough to select the active colour, and only both false gives the
        // idle one.
        isControlsButtonFocused.value || isControlsButtonClicked.value -> {
            lightOnPrimaryContainer
        }

        else -> {
            lightOnPrimary
        }
    }
}
