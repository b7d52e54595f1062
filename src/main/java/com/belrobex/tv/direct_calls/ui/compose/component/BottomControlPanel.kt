/*
 * Draws the call screen's row of three TV buttons: mic, leave and camera, from left to right.
 * BottomControlPanel reads mic and camera state through lambdas each time it composes and maps
 * that state onto each ControlButton's icon, checked and enabled flags. Clicks and focus changes
 * go straight back to the caller's callbacks. ControlButton turns its flags into an
 * IconButtonDefaults colour set and hands everything to TvIconButton.
 */
package com.belrobex.tv.direct_calls.ui.compose.component

import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.component.TvIconButton
import com.belrobex.tv.ui.compose.resources.bgLight
import com.belrobex.tv.ui.compose.resources.errorBright
import com.belrobex.tv.ui.compose.resources.error
import com.belrobex.tv.ui.compose.resources.iconDisabled
import com.belrobex.tv.ui.compose.resources.iconStrong
import com.belrobex.tv.ui.compose.resources.staticBlack
import com.belrobex.tv.ui.compose.resources.staticWhite
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.IconButtonDefaults

/**
 * The FocusRequesters are parameters so a caller that keeps its own can move focus to a chosen
 * button; a default one is created inside the call and is not reachable from outside.
 */
@Composable
fun BottomControlPanel(
    modifier: Modifier = Modifier,
    isMicMuted: () -> Boolean,
    isMicAvailable: () -> Boolean,
    isCamMuted: () -> Boolean,
    isCamAvailable: () -> Boolean,
    onMicClickAction: () -> Unit,
    onCamClickAction: () -> Unit,
    onCallEndClickAction: () -> Unit,
    onCamButtonFocusChange: (Boolean) -> Unit,
    onMicButtonFocusChange: (Boolean) -> Unit,
    onLeaveButtonFocusChange: (Boolean) -> Unit,
    micFocusRequester: FocusRequester = FocusRequester(),
    leaveFocusRequester: FocusRequester = FocusRequester(),
    camFocusRequester: FocusRequester = FocusRequester()
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier =
                Modifier
                    .background(bgLight, RoundedCornerShape(16.dp))
                    .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A muted mic shows mic_off and the checked style; when isMicAvailable returns false
            // the button is disabled and drawn with iconDisabled.
            ControlButton(
                focusRequester = micFocusRequester,
                onFocusChange = onMicButtonFocusChange,
                iconRes = if (isMicMuted.invoke()) R.drawable.mic_off else R.drawable.mic_on,
                isChecked = isMicMuted.invoke(),
                onClick = onMicClickAction,
                isEnabled = isMicAvailable.invoke(),
            )
            // The leave button never takes state from the call: it is always enabled, never
            // checked, and always drawn in the error style.
            ControlButton(
                focusRequester = leaveFocusRequester,
                onFocusChange = onLeaveButtonFocusChange,
                iconRes = R.drawable.leave,
                isChecked = false,
                onClick = onCallEndClickAction,
                isError = true,
            )
            // Mirrors the mic button, using the camera state and the cam_off and cam_on icons.
            ControlButton(
                focusRequester = camFocusRequester,
                onFocusChange = onCamButtonFocusChange,
                iconRes = if (isCamMuted.invoke()) R.drawable.cam_off else R.drawable.cam_on,
                isChecked = isCamMuted.invoke(),
                onClick = onCamClickAction,
                isEnabled = isCamAvailable.invoke(),
            )
        }
    }
}

/**
 * Chooses colours from three flags: isError wins over isChecked, isChecked wins over the plain
 * style, and isEnabled false only changes the content colour of non-error buttons.
 */
@Composable
private fun ControlButton(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester(),
    onFocusChange: (Boolean) -> Unit,
    iconRes: Int,
    isChecked: Boolean,
    onClick: () -> Unit,
    isEnabled: Boolean = true,
    isError: Boolean = false,
) {
    // Container, content, focused container, focused content, disabled container, disabled content
    val colors =
        IconButtonDefaults.colors(
            if (isError) errorBright else if (isChecked) error.copy(alpha = 0.1f) else Color.Transparent,
            if (isError) iconStrong else if (!isEnabled) iconDisabled else if (isChecked) errorBright else iconStrong,
            staticWhite,
            if (!isError && !isChecked) staticBlack else errorBright,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = iconDisabled,
        )
    val shape = RoundedCornerShape(8.dp)
    TvIconButton(
        onClick = onClick,
        icon = iconRes,
        modifier =
            modifier
                .onFocusChanged {
                    // Passes only it.isFocused, so the caller's callback gets true when this
                    // button gains focus and false when it loses it.
                    onFocusChange(it.isFocused)
                },
        focusRequester = focusRequester,
        enabled = isEnabled,
        colors = colors,
        shape = shape,
    )
}
