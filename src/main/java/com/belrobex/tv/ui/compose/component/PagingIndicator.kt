/*
 * Draws a back and a forward icon button side by side, each running its callback when clicked. The
 * Row carries the caller's focusRequester, while each button has its own remembered requester that
 * the launched effect uses once to place initial focus. A disabled button is both disabled and
 * made unfocusable through focusProperties, so directional navigation passes over it. Both buttons
 * share the given shape and one colour set that switches to a white container with black content
 * when focused.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.tv.material3.IconButton
import androidx.tv.material3.IconButtonDefaults
import com.belrobex.tv.ui.compose.resources.fadedAlpha10
import com.belrobex.tv.ui.compose.resources.iconDisabled
import com.belrobex.tv.ui.compose.resources.staticBlack
import com.belrobex.tv.ui.compose.resources.staticWhite

/**
 * isFocusable has no default, so every caller must pass it; when false, no initial focus is
 * requested, but enabled buttons can still be reached by navigation.
 */
@Composable
fun PagingIndicator(
    previousAction: () -> Unit,
    nextAction: () -> Unit,
    modifier: Modifier = Modifier,
    previousEnabled: Boolean = true,
    nextEnabled: Boolean = true,
    shape: Shape = RoundedCornerShape(8),
    focusRequester: FocusRequester = androidx.compose.runtime.remember { FocusRequester() },
    focusOnNext: Boolean = true,
    isFocusable: Boolean,
) {
    // Remembered so the same requester stays attached to the next button across recompositions,
    // letting the effect's requestFocus find it.
    val nextFocusRequester = androidx.compose.runtime.remember { FocusRequester() }
    // Same role as nextFocusRequester, for the previous button.
    val previousFocusRequester = androidx.compose.runtime.remember { FocusRequester() }

    // Moves the initial focus to the next button when asked for and possible, else to the previous one.
    androidx.compose.runtime.LaunchedEffect(focusRequester) {
        // The effect is keyed only on focusRequester, so later changes to isFocusable, focusOnNext
        // or the enabled flags do not re-run it. The focusRequester parameter is attached to the
        // Row; a new instance also restarts this effect.
        if (!isFocusable) {
            // Returning here leaves focus wherever it already was.
            return@LaunchedEffect
        }
        when {
            // Example: with focusOnNext true, nextEnabled false and previousEnabled true, this
            // branch is skipped and the previous button gets focus; with both buttons disabled,
            // neither branch runs and no focus is requested.
            focusOnNext && nextEnabled -> nextFocusRequester.requestFocus()
            previousEnabled -> previousFocusRequester.requestFocus()
        }
    }
    
    Row(
        modifier = modifier.focusRequester(focusRequester),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caller's modifier goes on the Row, not on each button.
        IconButton(
            onClick = { previousAction() },
            modifier = Modifier
                .size(28.dp)
                .focusProperties { canFocus = previousEnabled }
                .focusRequester(previousFocusRequester),
            enabled = previousEnabled,
            scale = IconButtonDefaults.scale(focusedScale = 1f),
            shape = IconButtonDefaults.shape(shape = shape),
            colors = IconButtonDefaults.colors(
                containerColor = staticWhite.copy(alpha = 0.1f),
                contentColor = staticWhite,
                focusedContainerColor = staticWhite,
                focusedContentColor = staticBlack,
                disabledContainerColor = fadedAlpha10,
                disabledContentColor = iconDisabled,
            ),
        ) {
            // AutoMirrored flips the arrow in right-to-left layouts; the fixed text "Previous" is
            // what accessibility services read.
            androidx.compose.material3.Icon(
                imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Previous",
                modifier = Modifier.size(16.dp)
            )
        }

        // Fixed 24dp gap between the two 28dp buttons.
        Spacer(modifier = Modifier.width(24.dp))

        // Matches the previous button except for its callback, requester, enabled flag and icon;
        // focusedScale of 1f keeps either button from growing when focused.
        IconButton(
            onClick = { nextAction() },
            modifier = Modifier
                .size(28.dp)
                .focusProperties { canFocus = nextEnabled }
                .focusRequester(nextFocusRequester),
            enabled = nextEnabled,
            scale = IconButtonDefaults.scale(focusedScale = 1f),
            shape = IconButtonDefaults.shape(shape = shape),
            colors = IconButtonDefaults.colors(
                containerColor = staticWhite.copy(alpha = 0.1f),
                contentColor = staticWhite,
                focusedContainerColor = staticWhite,
                focusedContentColor = staticBlack,
                disabledContainerColor = fadedAlpha10,
                disabledContentColor = iconDisabled
            ),
        ) {
            // The fixed text "Next" is the accessibility label for this icon.
            androidx.compose.material3.Icon(
                imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = "Next",
                modifier = Modifier.size(16.dp)
            )
        }
    }
}
