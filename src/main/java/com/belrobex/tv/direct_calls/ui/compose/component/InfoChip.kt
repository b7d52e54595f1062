/*
 * Draws a pill-shaped chip on a light background: a round icon badge, a label of up to two lines
 * and an optional trailing composable, in one vertically centred row. When text is null nothing is
 * emitted at all. While isLoading is true, a small spinner takes the icon's place inside the same
 * badge. The size parameter sizes only the spinner or icon; the badge itself stays 32dp.
 */
package com.belrobex.tv.direct_calls.ui.compose.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.resources.bgLight
import com.belrobex.tv.ui.compose.resources.label3
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.staticWhite
import com.belrobex.tv.ui.compose.resources.textStrong

@Composable
fun InfoChip(
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    text: String?,
    size: Dp = 12.dp,
    textColor: Color = textStrong,
    iconColor: Color = staticWhite,
    icon: Int?,
    isLoading: Boolean = false,
    trailing: @Composable (() -> Unit)? = null
) {
    // A null text skips the whole chip, so a non-null icon or trailing slot is never shown on its
    // own.
    text?.let {
        Row(
            modifier = modifier
                .background(
                    color = bgLight,
                    shape = CircleShape
                )
                .padding(start = 2.dp, top = 2.dp, end = 8.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge is a fixed 32dp circle with 8dp inner padding, which leaves a 16dp content
            // area. Its fill is iconColor at 16% alpha, so it stays a faint shade of the icon
            // tint.
            Box(
                modifier = iconModifier
                    .size(32.dp)
                    .background(
                        color = iconColor.copy(alpha = 0.16f),
                        shape = CircleShape
                    )
                    .padding(8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Loading wins over the icon: any icon passed in is ignored while isLoading is
                // true.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(size),
                        color = lightOnPrimary,
                        strokeWidth = 1.dp
                    )
                } else {
                    // With a null icon and no loading, the badge is still drawn as an empty tinted
                    // circle and keeps its 32dp space.
                    icon?.let {
                        Icon(
                            painter = painterResource(icon),
                            contentDescription = "Alert Icon",
                            modifier = Modifier.size(size),
                            tint = iconColor
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = it,
                modifier = textModifier,
                color = textColor,
                maxLines = 2,
                style = label3.copy(textAlign = TextAlign.Start),
            )
            // The trailing content follows the label inside the row and its 8dp end padding.
            trailing?.invoke()
        }
    }
}
