/*
 * Draws a tooltip bubble with a pointer: an outer Box, optionally shifted by a pixel offset, holds
 * a 16dp square rotated 45 degrees and pinned to the top or bottom centre, plus a rounded, padded
 * label centred over it. Both share one background colour, so the part of the square that sticks
 * out past the label reads as the pointer.
 */
package com.belrobex.tv.meetings.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.belrobex.tv.ui.compose.resources.Caption2
import com.belrobex.tv.ui.compose.resources.CustomButtonDisabledBackground

@Composable
fun ToolTip(
    offset: IntOffset? = null,
    text: String,
    isTop: Boolean
) {
    // The lambda form of offset takes the IntOffset in pixels. A null offset leaves the tooltip at
    // the position its parent gives it.
    Box(
        if (offset != null) Modifier.offset { offset } else Modifier
    ) {
        // Rotated square that forms the tooltip's pointer
        Box(
            Modifier
                .align(if (isTop) Alignment.TopCenter else Alignment.BottomCenter)
                .size(16.dp)
                .rotate(degrees = 45f)
                .background(CustomButtonDisabledBackground, RoundedCornerShape(0.5.dp))
        )
        // Rotation does not change layout size, so the 16dp square's corners reach about 3.3dp,
        // which is 16 × (√2 − 1) / 2, past its own edges. The label is drawn after it and covers
        // the rest of the square.
        Box(
            Modifier
                .align(Alignment.Center)
                .background(CustomButtonDisabledBackground, RoundedCornerShape(4.dp))
                .padding(6.dp),
        ) {
            Text(
                text = text,
                color = Color.White,
                style = Caption2,
            )
        }
    }
}
