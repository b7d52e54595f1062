/*
 * Lays out a vertical TV grid of four fixed columns whose first item is a title header. The items
 * that the caller's lazyGridContent adds follow it in the same grid scope.
 */
package com.belrobex.tv.ui.compose.component

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import androidx.tv.foundation.lazy.grid.TvLazyGridState
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import androidx.tv.material3.Text
import com.belrobex.tv.ui.compose.resources.textStrong
import com.belrobex.tv.ui.compose.resources.title3

@Composable
fun HeaderWithLazyGrid(
    @StringRes title: Int,
    itemSpacing: Dp = 16.dp,
    lazyGridState: TvLazyGridState = rememberTvLazyGridState(),
    lazyGridContent: TvLazyGridScope.() -> Unit
) {

    // itemSpacing sets both the row and the column gaps, and contentPadding has no start inset, so
    // cells begin at the grid's left edge.
    TvLazyVerticalGrid(
        columns = TvGridCells.Fixed(4),
        verticalArrangement = Arrangement.spacedBy(itemSpacing),
        horizontalArrangement = Arrangement.spacedBy(itemSpacing),
        state = lazyGridState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(top = 10.dp, end = 48.dp, bottom = 24.dp),
        content = {
            // header spanning three cells
            item(span = { TvGridItemSpan(3) }) {
                // The header spans 3 of the 4 columns, so a first content item of span 1 fits into
                // the remaining cell of the header's row.
                Column {
                    Text(
                        text = stringResource(id = title),
                        color = textStrong,
                        style = title3.copy(textAlign = TextAlign.Start)
                    )
                    // The 30dp gap sits inside the header item, so it is added to the itemSpacing
                    // gap before the next row.
                    Spacer(modifier = Modifier.height(30.dp))
                }
            }

            lazyGridContent()
        }
    )
}
