package com.belrobex.tv.meetings.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * An indeterminate spinner of the given color in a row that takes the modifier; when
 * shouldAnimateStroke is false nothing is drawn.
 */
@Composable
fun CircularInfiniteProgressBar(
    modifier: Modifier,
    mainColor: Color,
    shouldAnimateStroke: Boolean
) {
    if (shouldAnimateStroke) {
        Row(modifier, Arrangement.Center, Alignment.CenterVertically) {
            CircularProgressIndicator(color = mainColor, strokeWidth = 2.dp)
        }
    }
}
