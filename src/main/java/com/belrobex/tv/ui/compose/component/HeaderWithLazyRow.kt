/*
 * Draws a title label, a 16dp gap and a horizontally scrolling TV row of the caller's items. All
 * three go straight into the caller's layout, so they need a vertical parent such as a Column to
 * stack.
 */
package com.belrobex.tv.ui.compose.component

import androidx.annotation.StringRes
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.TvLazyListState
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Text
import com.belrobex.tv.ui.compose.resources.label3
import com.belrobex.tv.ui.compose.resources.textSoft

@Composable
fun HeaderWithLazyRow(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    contentPadding: PaddingValues = PaddingValues(start = 80.dp, end = 48.dp),
    content: TvLazyListScope.() -> Unit,
    lazyRowState: TvLazyListState = rememberTvLazyListState()
) {
    // The title's fixed 80dp start matches the default contentPadding start, so it lines up with
    // the first item only while that default is kept.
    Text(
        text = stringResource(id = title),
        color = textSoft,
        style = label3,
        modifier = Modifier.padding(start = 80.dp)
    )

    Spacer(modifier = Modifier.height(16.dp))

    // focusGroup groups the row's items for focus traversal, and modifier applies only here, never
    // to the title.
    TvLazyRow(
        modifier = modifier.fillMaxWidth(1f).focusGroup(),
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        state = lazyRowState,
        content = content
    )
}
