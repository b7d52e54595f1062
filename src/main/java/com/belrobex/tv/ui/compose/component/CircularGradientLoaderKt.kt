@file:JvmName("CircularGradientLoaderKt")

package com.belrobex.tv.ui.compose.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.resources.ColorsKt

/**
 * A ring whose border carries the gradient and turns once every rotationDurationMillis. By default
 * the loader is 100 in size, the gradient puts color 2 first and color 1 second, and one full turn
 * takes 1000 milliseconds.
 */
@Composable
fun CircularGradientLoader(
    sizeDp: Dp = 100.dp,
    gradientColors: List<Color> = listOf(
        Color(ColorsKt.getProgressBarGradientColor2().toULong()),
        Color(ColorsKt.getProgressBarGradientColor1().toULong()),
    ),
    rotationDurationMillis: Int = 1000,
) {
    // Infinite rotation from 0 to 360 degrees
    val angle by rememberInfiniteTransition().animateFloat(
        0.0f, 360.0f, infiniteRepeatable(tween(rotationDurationMillis, 0, LinearEasing)),
    )
    val rotatedModifier = Modifier.size(sizeDp).rotate(angle)
    val borderWidth = 1.dp
    CircularProgressIndicator(
        rotatedModifier.border(borderWidth, Brush.sweepGradient(gradientColors), CircleShape),
        MaterialTheme.colorScheme.background,
        borderWidth,
    )
}

@Composable
fun loaderPreview() {
    // The duration is left to its default of 1000; the size and colors are used as given.
    CircularGradientLoader(
        32.dp,
        listOf(
            Color(ColorsKt.getProgressBarGradientColor2().toULong()),
            Color(ColorsKt.getProgressBarGradientColor1().toULong()),
        ),
    )
}
