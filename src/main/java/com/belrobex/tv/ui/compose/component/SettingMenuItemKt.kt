/*
 * Draws one row of the settings menu for a SettingTabs page, with the icon from pageIcon and the
 * title from pageTitle. Icon, text style and text color switch on isSelected, while the row's
 * container and content colors come from the ListItem color set for its default, focused and
 * selected states.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Icon
import androidx.tv.material3.ListItem
import androidx.tv.material3.ListItemDefaults
import androidx.compose.material3.LocalContentColor
import androidx.tv.material3.Text
import com.belrobex.tv.ui.component.SettingTabs
import com.belrobex.tv.ui.component.pageIcon
import com.belrobex.tv.ui.component.pageTitle
import com.belrobex.tv.ui.compose.resources.Caption1
import com.belrobex.tv.ui.compose.resources.IconSub
import com.belrobex.tv.ui.compose.resources.Label4
import com.belrobex.tv.ui.compose.resources.StaticBlack
import com.belrobex.tv.ui.compose.resources.StaticWhite
import com.belrobex.tv.ui.compose.resources.TextSub

/**
 * Selection is owned by the caller and passed in as isSelected, and onClick is handed straight to
 * the ListItem. modifier has no default, so each caller must supply one; it is extended with full
 * width and a fixed 42dp height.
 */
@Composable
fun SettingMenuItem(
    isSelected: Boolean,
    modifier: Modifier,
    page: SettingTabs,
    onClick: () -> Unit,
) {

    // With focusedScale 1.0f and Border.None, a focused row keeps its size and gets no outline.
    // Focus is then shown only by the StaticWhite container with StaticBlack content.
    ListItem(
        modifier = modifier
            .fillMaxWidth()
            .height(42.dp),
        selected = isSelected,
        onClick = onClick,
        leadingContent = {
            Icon(
                modifier = Modifier.size(16.dp),
                painter = painterResource(pageIcon(isSelected, page)),
                contentDescription = null,
                tint = if (isSelected) LocalContentColor.current else IconSub,
            )
        },
        headlineContent = {
            Text(
                text = stringResource(pageTitle(page)),
                modifier = Modifier.fillMaxWidth(),
                style = if (isSelected) {
                    // A selected title uses Caption1 made SemiBold and start-aligned.
                    Caption1.copy(fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Start)
                } else {
                    // An unselected title uses Label4 unchanged, colored TextSub.
                    Label4
                },
                color = if (isSelected) LocalContentColor.current else TextSub,
            )
        },
        shape = ListItemDefaults.shape(shape = RoundedCornerShape(12)),
        colors = ListItemDefaults.colors(
            containerColor = Color.Transparent,
            contentColor = TextSub,
            focusedContainerColor = StaticWhite,
            focusedContentColor = StaticBlack,
            selectedContainerColor = StaticWhite.copy(alpha = 0.1f),
            selectedContentColor = StaticWhite,
        ),
        scale = ListItemDefaults.scale(focusedScale = 1.0f),
        border = ListItemDefaults.border(focusedBorder = Border.None),
    )
}
