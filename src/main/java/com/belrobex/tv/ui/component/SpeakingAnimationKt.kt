/*
 * Draws a five-bar speaking indicator whose bars grow and shrink on their own. Animation runs one
 * endless linear transition per call and returns its current value as Dp. SpeakingAnimation calls
 * it five times with different durations and ceilings, then lays the bars out in a centred row.
 * Because the bars have different periods, they start together and then drift out of step.
 */
package com.belrobex.tv.ui.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Bar height that swings back and forth between 0.25 and maxHeight
@Composable
fun Animation(durationMillis: Int, maxHeight: Dp): Dp {
    // The transition is remembered by its position in composition, so each of the five calls keeps
    // its own running clock across recompositions.
    val infiniteTransition = rememberInfiniteTransition()
    val animValue = infiniteTransition.animateFloat(

        initialValue = 0.25f,
        targetValue = maxHeight.value,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMillis, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    // Reading animValue.value here makes the caller recompose on every animation frame.
    return animValue.value.dp
}

@Composable
fun SpeakingAnimation(height: Dp) {
    // The ceilings form a symmetric peak. For example, a height of 40dp gives 10, 20, 40, 20 and
    // 10 dp, and the tallest bar is the slowest at 800 ms per sweep.
    val height1 = Animation( 300, height / 4)
    val height2 = Animation( 600, height / 2)
    val height3 = Animation( 800, height)
    val height4 = Animation( 600, height / 2)
    val height5 = Animation( 300, height / 4)

    Box(
        modifier = Modifier.size(height),
        contentAlignment = Alignment.Center
    ) {
        // Five bars and four gaps, each height / 10 wide, take nine tenths of the square. For
        // example, 36dp of a 40dp box, so the row fits inside it.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Box(
                modifier = Modifier
                    .width(height / 10)
                    .height(height1)
                    .clip(CircleShape)
                    .background(Color.White, CircleShape)

            )
            Spacer(modifier = Modifier.width(height / 10))
            Box(
                modifier = Modifier
                    .width(height / 10)
                    .height(height2)
                    .clip(CircleShape)
                    .background(Color.White, CircleShape)
            )
            Spacer(modifier = Modifier.width(height / 10))
            Box(
                modifier = Modifier
                    .width(height / 10)
                    .height(height3)
                    .clip(CircleShape)
                    .background(Color.White, CircleShape)
            )
            Spacer(modifier = Modifier.width(height / 10))
            Box(
                modifier = Modifier
                    .width(height / 10)
                    .height(height4)
                    .background(Color.White, CircleShape)
            )
            Spacer(modifier = Modifier.width(height / 10))
            Box(
                modifier = Modifier
                    .width(height / 10)
                    .height(height5)
                    .background(Color.White, CircleShape)
            )
        }
    }
}
