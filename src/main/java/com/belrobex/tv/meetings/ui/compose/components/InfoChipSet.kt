/*
 * Draws a pill-shaped chip on the bgLight surface: a 32 dp translucent white circle that holds the
 * caller's icon, an 8 dp gap, then the label. The icon slot gets white as its content color, so an
 * icon that reads LocalContentColor renders white whatever the surrounding theme sets.
 */
package com.belrobex.tv.meetings.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.resources.bgLight
import com.belrobex.tv.ui.compose.resources.label3
import com.belrobex.tv.ui.compose.resources.staticWhite
import com.belrobex.tv.ui.compose.resources.textStrong

/**
 * A rounded notice chip: the icon in a small tinted circle, then the text.
 */
@Composable
fun InfoChipSet(icon: @Composable () -> Unit, text: String) {
    // The padding is uneven on purpose. The 2 dp at the start lets the inner circle nearly touch
    // the pill's edge, and the 8 dp at the end leaves room after the text.
    Row(
        Modifier.background(bgLight, CircleShape).padding(start = 2.dp, top = 2.dp, end = 8.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(32.dp).background(staticWhite.copy(alpha = 0.16f), CircleShape).padding(8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Only content that reads LocalContentColor turns white here; an icon given an
            // explicit tint keeps that tint.
            CompositionLocalProvider(LocalContentColor provides staticWhite) { icon() }
        }
        Spacer(Modifier.width(8.dp))
        Text(text, color = textStrong, style = label3)
    }
}
