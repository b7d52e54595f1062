/*
 * Three composables wrap the TV Material Button and IconButton with one shared look. Unfocused,
 * the container is translucent white; focused, it turns solid white with black content, in a 12dp
 * rounded shape. The default focused scale is 1, so a button changes colour on focus but does not
 * grow. Each one lets it take focus only when `enabled` is true and attaches the caller's
 * FocusRequester, which lets screens move focus to it from code. The variants differ only in
 * content: a text label from a string resource, an icon alone, or literal text with an optional
 * leading icon.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ButtonScale
import androidx.tv.material3.Icon
import androidx.tv.material3.IconButton
import androidx.tv.material3.Text
import com.belrobex.tv.ui.compose.resources.Label2
import com.belrobex.tv.ui.compose.resources.StaticBlack
import com.belrobex.tv.ui.compose.resources.StaticWhite

/**
 * Label from a string resource, sized 144x40dp by default; a caller's `modifier` replaces that
 * size rather than adding to it.
 */
@Composable
fun TvButton(
    onClick: () -> Unit,
    textRes: Int,
    modifier: Modifier = Modifier.width(144.dp).height(40.dp),
    focusRequester: FocusRequester,
    enabled: Boolean = true,
    colors: ButtonColors =
        ButtonDefaults.colors(
            containerColor = StaticWhite.copy(alpha = 0.1f),
            contentColor = StaticWhite,
            focusedContainerColor = StaticWhite,
            focusedContentColor = StaticBlack,
        ),
    shape: Shape = RoundedCornerShape(12.dp),
    scale: ButtonScale = ButtonDefaults.scale(focusedScale = 1f),
) {
    Button(
        onClick = onClick,
        modifier =
            modifier
                .focusProperties {
                    // Focus follows `enabled`, so a disabled button is skipped by D-pad navigation
                    // and a requestFocus through its requester cannot land on it.
                    canFocus = enabled
                }.focusRequester(focusRequester),
        enabled = enabled,
        scale = scale,
        shape = ButtonDefaults.shape(shape = shape),
        colors = colors,
        contentPadding = PaddingValues(vertical = 4.dp),
    ) {
        // fillMaxSize takes the whole content area, which is 40dp minus 4dp of vertical padding
        // top and bottom by default. wrapContentSize then shrinks the text to its own size inside
        // that space, which centres it both ways.
        Text(
            text = stringResource(textRes),
            modifier = Modifier.fillMaxSize().wrapContentSize(),
            style = Label2,
        )
    }
}

/**
 * `modifier` sets the outer 40dp box and `size` sets the 24dp glyph inside it. Unlike the text
 * variants, the focused scale here is fixed at 1 and callers cannot change it.
 */
@Composable
fun TvIconButton(
    onClick: () -> Unit,
    icon: Int,
    modifier: Modifier = Modifier.size(40.dp),
    size: Dp = 24.dp,
    focusRequester: FocusRequester,
    enabled: Boolean = true,
    colors: ButtonColors =
        ButtonDefaults.colors(
            containerColor = StaticWhite.copy(alpha = 0.1f),
            contentColor = StaticWhite,
            focusedContainerColor = StaticWhite,
            focusedContentColor = StaticBlack,
        ),
    shape: Shape = RoundedCornerShape(12.dp),
) {
    IconButton(
        onClick = onClick,
        modifier =
            modifier
                .focusProperties {
                    canFocus = enabled
                }.focusRequester(focusRequester),
        enabled = enabled,
        scale = ButtonDefaults.scale(focusedScale = 1f),
        shape = ButtonDefaults.shape(shape = shape),
        colors = colors,
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = "icon",
            modifier = Modifier.size(size),
        )
    }
}

/**
 * Takes literal text rather than a resource id; `icon` sits before `text`, so callers usually pass
 * `text` by name.
 */
@Composable
fun TvButton(
    onClick: () -> Unit,
    icon: Int? = null,
    text: String,
    modifier: Modifier = Modifier.width(144.dp).height(40.dp),
    focusRequester: FocusRequester,
    enabled: Boolean = true,
    colors: ButtonColors =
        ButtonDefaults.colors(
            containerColor = StaticWhite.copy(alpha = 0.1f),
            contentColor = StaticWhite,
            focusedContainerColor = StaticWhite,
            focusedContentColor = StaticBlack,
        ),
    shape: Shape = RoundedCornerShape(12.dp),
    scale: ButtonScale = ButtonDefaults.scale(focusedScale = 1f),
) {
    Button(
        onClick = onClick,
        modifier =
            modifier
                .focusProperties {
                    canFocus = enabled
                }.focusRequester(focusRequester),
        enabled = enabled,
        scale = scale,
        shape = ButtonDefaults.shape(shape = shape),
        colors = colors,
        contentPadding = PaddingValues(vertical = 4.dp),
    ) {
        // The Row fills the button and centres its children, so the icon, gap and label move
        // together as one centred group.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Optional leading icon, separated from the label by a fixed gap
            if (icon != null) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = "icon",
                    modifier = Modifier.size(24.dp),
                )
                Spacer(Modifier.width(8.dp))
            }
            // With an icon, the group is 24 + 8 + the text width wide; without one, only the text
            // is centred.
            Text(
                text = text,
                modifier = Modifier.wrapContentSize(),
                style = Label2,
            )
        }
    }
}
