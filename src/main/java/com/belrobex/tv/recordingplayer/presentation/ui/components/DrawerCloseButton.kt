/*
 * Draws a small round close button whose colours follow keyboard focus. The focus-change callback
 * stores the focus flag in remembered state through updateCheckedState, and each recomposition
 * reads that state to pick the background and icon tint. The checked flag decides whether the
 * button can be clicked or focused at all.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import com.belrobex.tv.ui.compose.resources.LightOnPrimary

/**
 * onFocusChanged sits before focusable in the modifier chain, so it observes that focus target.
 * When checked is false, the box is neither clickable nor focusable and so cannot gain focus.
 */
@Composable
fun DrawerCloseButton(
    modifier: Modifier,
    checked: Boolean,
    icon: ImageVector,
    onClick: () -> Unit,
) {
    // Created on the first pass and read back afterwards. Focus starts as false.
    val focused = remember { mutableStateOf(false) }
    // Background and icon colors swap while the button is focused
    Box(
        Modifier
            .onFocusChanged { state -> updateCheckedState(focused, state) }
            .then(modifier)
            .clickable(enabled = checked, onClick = onClick)
            .then(if (checked) Modifier.focusable() else Modifier.focusable(false))
            .background(if (focused.value) LightOnPrimary else Color(0xFF212427), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            icon,
            "close_icon",
            Modifier.size(16.dp),
            tint = if (focused.value) Color(0xFF001D31) else LightOnPrimary,
        )
    }
}

/**
 * Writing the state schedules recomposition of DrawerCloseButton, which reads focused.value for
 * both colours.
 */
private fun updateCheckedState(interactionSource: MutableState<Boolean>, it: FocusState) {
    // isFocused is only true when this node itself holds focus, not when a child does.
    interactionSource.value = it.isFocused
}
