/*
 * Draws a text label in a row, optionally led by a 16 dp tinted icon, with both colors defaulting
 * to textStrong.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.resources.label4
import com.belrobex.tv.ui.compose.resources.textStrong

@Composable
fun IconWithText(
    icon: Int?,
    text: String,
    iconTint: Color = textStrong,
    textColor: Color = textStrong
) {
    // Vertical centering lines up the 16 dp icon with the text's line height.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A null icon drops both the icon and its spacer, so the text starts at the row's edge.
        if (icon != null) {
            // The icon is a drawable resource id, and every icon gets the same fixed content
            // description.
            Icon(
                painter = painterResource(id = icon),
                contentDescription = "recurring icon",
                modifier = Modifier.size(16.dp),
                tint = iconTint
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
        Text(text = text, color = textColor, style = label4)
    }
}
