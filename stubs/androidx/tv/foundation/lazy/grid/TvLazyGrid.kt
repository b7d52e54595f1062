// Stand-in for androidx.tv:tv-foundation's lazy grids (androidx.tv.foundation.lazy.grid), which the
// registries don't serve: TvLazyVerticalGrid, its state, scope, cells and item span, handed on to
// Compose foundation's LazyVerticalGrid. The scope and state are the foundation types, so a
// foundation grid state can drive a TvLazyVerticalGrid.
package androidx.tv.foundation.lazy.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

typealias TvLazyGridState = LazyGridState

typealias TvLazyGridScope = LazyGridScope

@Composable
fun rememberTvLazyGridState(): TvLazyGridState = rememberLazyGridState()

/** Column counts of a TvLazyVerticalGrid. */
object TvGridCells {
    /** Exactly [count] columns of equal width. */
    fun Fixed(count: Int): GridCells = GridCells.Fixed(count)
}

/** Span of one grid item over [currentLineSpan] cells of its line. */
fun TvGridItemSpan(currentLineSpan: Int) = GridItemSpan(currentLineSpan)

@Composable
fun TvLazyVerticalGrid(
    columns: GridCells,
    modifier: Modifier = Modifier,
    state: TvLazyGridState = rememberTvLazyGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: TvLazyGridScope.() -> Unit,
) {
    LazyVerticalGrid(
        columns = columns,
        modifier = modifier,
        state = state,
        contentPadding = contentPadding,
        verticalArrangement = verticalArrangement,
        horizontalArrangement = horizontalArrangement,
        content = content,
    )
}
