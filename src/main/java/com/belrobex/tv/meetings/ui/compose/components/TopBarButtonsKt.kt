/*
 * Builds a 32dp top-bar icon button for D-pad use, with an optional badge in its top-right corner.
 * isKeyEventAction picks the Chillie or LightOnPrimary colour family, and isEnable dims the
 * content to 60% alpha. Only isClickable actually enables the button. D-pad key releases go to
 * onKeyEventAction, kept apart from onClickAction. Focus changes are reported through
 * onButtonFocusChange, and the caller's FocusRequester is attached so the caller can move focus
 * here.
 */
package com.belrobex.tv.meetings.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.tv.material3.Icon
import androidx.tv.material3.IconButton
import androidx.tv.material3.IconButtonDefaults
import com.belrobex.tv.meetings.ui.compose.entity.SubIcon
import com.belrobex.tv.ui.compose.resources.Chillie
import com.belrobex.tv.ui.compose.resources.DarkBackground
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import com.belrobex.tv.ui.compose.resources.LightOnPrimaryContainer

/**
 * isEnable only changes colours. With isEnable = false and isClickable = true, the button still
 * takes clicks but its icon is drawn at 60% alpha.
 */
@Composable
fun TopBarButtons(
    modifier: Modifier,
    isKeyEventAction: Boolean,
    isEnable: Boolean,
    isClickable: Boolean,
    subIcon: SubIcon? = null,
    icon: ImageVector,
    buttonFocusRequester: FocusRequester,
    onKeyEventAction: () -> Unit,
    onClickAction: () -> Unit,
    onButtonFocusChange: (Boolean) -> Unit
) {
    // The Box is sized by the 32dp button, so a badge aligned TopEnd overlaps the button's corner.
    Box {
        IconButton(
            onClick = onClickAction,
            colors = IconButtonDefaults.colors(
                containerColor = LightOnPrimary.copy(0.12f),
                contentColor = if (isKeyEventAction) {
                    // Unfocused content colour. For example, isKeyEventAction = true with isEnable
                    // = false gives Chillie at alpha 0.6.
                    if (isEnable) {
                        Chillie
                    } else {
                        Chillie.copy(0.6f)
                    }
                } else {
                    if (isEnable) {
                        LightOnPrimary
                    } else {
                        LightOnPrimary.copy(0.6f)
                    }
                },
                focusedContainerColor = LightOnPrimary,
                focusedContentColor = if (isKeyEventAction) {
                    // When focused, the container turns opaque LightOnPrimary. Content outside
                    // key-event mode therefore switches to LightOnPrimaryContainer, because
                    // LightOnPrimary would match the container.
                    if (isEnable) {
                        Chillie
                    } else {
                        Chillie.copy(0.6f)
                    }
                } else {
                    if (isEnable) {
                        LightOnPrimaryContainer
                    } else {
                        LightOnPrimaryContainer.copy(0.6f)
                    }
                },
                disabledContainerColor = LightOnPrimary.copy(0.12f),
                disabledContentColor = if (isKeyEventAction) {
                    // These colours apply when isClickable is false. They ignore isEnable and are
                    // always at 60% alpha, over the same 12% container as the unfocused state.
                    Chillie.copy(0.6f)
                } else {
                    LightOnPrimary.copy(0.6f)
                }
            ),
            scale = IconButtonDefaults.scale(focusedScale = 1f),
            shape = IconButtonDefaults.shape(shape = RoundedCornerShape(4.dp)),
            enabled = isClickable,
            modifier = modifier
                .size(32.dp)
                .onKeyEvent { keyEvent ->
                    // Any D-pad key release triggers the action; the event is never consumed
                    if (keyEvent.type == KeyEventType.KeyUp) {
                        when (keyEvent.key) {
                            Key.DirectionUp,
                            Key.DirectionDown,
                            Key.DirectionLeft,
                            Key.DirectionRight,
                            Key.DirectionCenter -> {
                                onKeyEventAction()
                            }

                            else -> {}
                        }
                    }
                    // Returning false lets the key event propagate, so focus navigation and the
                    // button's own click handling still run.
                    false
                }
                .focusRequester(buttonFocusRequester)
                .onFocusChanged { onButtonFocusChange(it.isFocused) }
        ) {
            // A 16dp icon inside the 32dp button leaves 8dp on each side.
            Icon(icon, contentDescription = "button_icon", Modifier.size(16.dp))
        }
        // The badge is drawn only when subIcon is non-null. zIndex(1f) draws it above the
        // IconButton, its earlier sibling.
        subIcon?.let {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(10.dp)
                    .background(color = DarkBackground, shape = RoundedCornerShape(4.dp))
                    .align(Alignment.TopEnd)
                    .zIndex(1f)
            ) {
                // subIcon.icon is loaded through painterResource, so it must be a drawable
                // resource id. The tint then recolours it with subIcon.color.
                Icon(
                    painterResource(subIcon.icon),
                    contentDescription = "sub_icon",
                    modifier = Modifier.size(6.dp),
                    tint = subIcon.color
                )
            }
        }
    }
}
