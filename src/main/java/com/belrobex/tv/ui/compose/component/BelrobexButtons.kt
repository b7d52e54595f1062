/*
 * Two focus-driven TV buttons for the meeting screens. JoinLeaveButton is a tv-material3 Button
 * that takes all its colors from one FocusableButtonColors and reports focus through
 * updateJoinLeaveSelection. BelrobexTopBarButtons is a 40 dp IconButton inside a Box, with an
 * alert dot and a corner icon stacked over it. Both pass every key event to onKeyEvent and then
 * return false, so the button still handles the key itself.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.IconButton
import androidx.tv.material3.IconButtonDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.meetings.ui.compose.entity.FocusableButtonColors
import com.belrobex.tv.meetings.ui.compose.entity.SubIcon
import com.belrobex.tv.ui.compose.resources.Error
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import com.belrobex.tv.ui.compose.resources.body1

/**
 * The meeting screens' text button with an optional leading icon: default colors until focused,
 * the focus colors while focused. It takes focus only while isJoined (or isJoinEnabled) is true.
 */
@Composable
fun JoinLeaveButton(
    modifier: Modifier = Modifier,
    isJoined: Boolean,
    isJoinEnabled: Boolean,
    joinLeaveButtonColors: FocusableButtonColors,
    paddingValues: PaddingValues,
    icon: ImageVector?,
    content: String,
    onFocusChanged: (Boolean) -> Unit = {},
    onKeyEvent: () -> Unit = {},
    onLeaveClick: () -> Unit,
) {
    val isFocused = remember { mutableStateOf(false) }
    // The disabled colors repeat the default pair, so a disabled button looks like an enabled,
    // unfocused one. Scale 1f keeps the button from growing on focus.
    Button(
        onClick = onLeaveClick,
        modifier = modifier
            .onFocusChanged { updateJoinLeaveSelection(isFocused, onFocusChanged, it.isFocused) }
            .onKeyEvent {
                // The caller learns only that a key arrived, not which key. Returning false leaves
                // the event unconsumed, so the Button's own click handling still runs.
                onKeyEvent()
                false
            },
        enabled = isJoined || isJoinEnabled,
        scale = ButtonDefaults.scale(1f),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.colors(
            containerColor = joinLeaveButtonColors.defaultBackgroundColor,
            contentColor = joinLeaveButtonColors.defaultContentColor,
            focusedContainerColor = joinLeaveButtonColors.onFocusBackgroundColor,
            focusedContentColor = joinLeaveButtonColors.onFocusContentColor,
            disabledContainerColor = joinLeaveButtonColors.defaultBackgroundColor,
            disabledContentColor = joinLeaveButtonColors.defaultContentColor,
        ),
        contentPadding = paddingValues,
    ) {
        // With no icon, the text sits alone inside the padding. With an icon, the 20 dp icon and
        // an 8 dp gap come first, which adds 28 dp before the text.
        if (icon != null) {
            Icon(icon, null, Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
        }
        // body1 is centred, 14 sp semibold over an 18 sp line height.
        Text(content, style = body1)
    }
}

/** Records the focus in the button's state and reports it to the caller. */
fun updateJoinLeaveSelection(isFocused: androidx.compose.runtime.MutableState<Boolean>, onFocusChanged: (Boolean) -> Unit, focused: Boolean) {
    // The state is set before the callback runs, so anything reading it from inside onFocusChanged
    // already sees the new focus.
    isFocused.value = focused
    onFocusChanged(focused)
}

/**
 * The meeting top bar's round icon button. It shrinks while isShrinkAnimationEnabled, shows a red
 * dot while showAlertIndicator, and a small corner icon when cornerIcon is given; it takes focus
 * only while isFocusable.
 */
@Composable
fun BelrobexTopBarButtons(
    modifier: Modifier = Modifier,
    showAlertIndicator: Boolean,
    isShrinkAnimationEnabled: Boolean,
    isFocusable: Boolean,
    containerFocusRequester: FocusRequester,
    cornerIcon: SubIcon? = null,
    onClick: () -> Unit,
    onFocusChanged: (Boolean) -> Unit = {},
    onKeyEvent: () -> Unit = {},
    icon: ImageVector = Icons.Rounded.Mic,
    backgroundColor: Color = LightOnPrimary.copy(alpha = 0.08f),
    iconColor: Color = LightOnPrimary,
) {
    // The scale animates between 0.9 and 1 each time the flag flips instead of jumping. It is
    // applied to the IconButton only, so the dot and corner icon keep their size.
    val scale by animateFloatAsState(if (isShrinkAnimationEnabled) 0.9f else 1f)
    // Later children of this Box draw over the button, which is why the dot and corner icon are
    // emitted after it.
    Box(modifier) {
        // The focus scale of 1.1 multiplies with the shrink scale: shrunk and focused gives 0.9 ×
        // 1.1 = 0.99. The four colors are container, content, focused container and focused
        // content, so focus swaps the background and icon colors.
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .size(40.dp)
                .scale(scale)
                .focusRequester(containerFocusRequester)
                .focusProperties { canFocus = isFocusable }
                .onFocusChanged { onFocusChanged(it.isFocused) }
                .onKeyEvent {
                    // Same as in JoinLeaveButton: report the key, then return false so the click
                    // still fires.
                    onKeyEvent()
                    false
                },
            scale = IconButtonDefaults.scale(1.1f),
            colors = IconButtonDefaults.colors(backgroundColor, iconColor, iconColor, backgroundColor),
        ) {
            Icon(icon, null, Modifier.size(24.dp))
        }
        if (showAlertIndicator) {
            // An 8 dp Error-colored circle pinned to the Box's top-right corner, on top of the
            // button.
            Box(Modifier.align(Alignment.TopEnd).size(8.dp).background(Error, CircleShape))
        }
        if (cornerIcon != null) {
            // The 4 dp offset pushes the 16 dp icon partly past the button's bottom-right edge. An
            // offset does not grow the Box, so the icon can overlap neighbouring views.
            Icon(
                painterResource(cornerIcon.icon),
                null,
                Modifier.align(Alignment.BottomEnd).offset(4.dp, 4.dp).size(16.dp),
                cornerIcon.color,
            )
        }
    }
}
