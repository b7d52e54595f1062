/*
 * A horizontally scrolling row of round colour swatches whose selection is kept as an index in
 * remembered state rather than as a colour. A tap writes that index, which recomposes the row so
 * the thicker ring moves, then passes the tapped colour on to the caller. The caller learns of a
 * choice only through taps, never through the initial selection.
 */
package com.zoho.media.transcoding.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The editor's colour row: one round swatch per colour, the chosen one ringed in white. Tapping a
 * swatch chooses it and hands its colour on. The first colour starts chosen.
 */
@Composable
fun RecyclerView(colors: List<Color>, onColorSelected: (Color) -> Unit) {
    // Plain remember keeps this index across recompositions only, not across a recreated activity.
    // It is not reset when colors changes, so an index past the end of a shorter list rings no
    // swatch.
    var selected by remember { mutableIntStateOf(0) }
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // itemsIndexed supplies the position that is compared with selected. The ring is 3 dp on
        // the chosen swatch and 1 dp on the others, drawn on the same circle as the clip.
        itemsIndexed(colors) { index, color ->
            Box(
                Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(color)
                    .border(if (index == selected) 3.dp else 1.dp, Color.White, CircleShape)
                    .clickable {
                        // Setting selected first moves the ring on the next recomposition; the
                        // callback then receives the colour itself, not its index.
                        selected = index
                        onColorSelected(color)
                    }
            )
        }
    }
}
