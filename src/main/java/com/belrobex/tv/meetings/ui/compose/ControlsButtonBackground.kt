/*
 * Produces the controls button background colour on each call: solid lightOnPrimary while the
 * button is focused or clicked, and otherwise the same colour at 8% opacity.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.belrobex.tv.ui.compose.resources.lightOnPrimary

class ControlsButtonBackground(
    private val isControlsButtonFocused: State<Boolean>,
    private val isControlsButtonClicked: State<Boolean>,
) : () -> Color {
    override fun invoke() = backgroundColor()

    /**
     * Both State values are read on every call rather than cached, so the colour always follows
     * their current values.
     */
    private fun backgroundColor() = when {
        isControlsButtonFocused.value || isControlsButtonClicked.value -> {
            lightOnPrimary
        }
        else -> {
            lightOnPrimary.copy(alpha = .08f)
        }
    }
}
