/*
 * Holds reusable composable lambdas for a logs list: a header row of four bold column titles, a
 * centered placeholder row for when there is nothing to list, and the text content of a reload
 * button. Each lambda is a fixed value on the object, so callers pass the same instance into lazy
 * list and row slots every time.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.resources.body1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.subTitle1

internal object ComposableSingletonsLogsPage {
    // Column headers of the logs list
    val stickyHeader: @Composable LazyItemScope.(Int) -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // All four titles take weight 0.2f. A Row splits weighted space by each weight over
            // the total (0.2 / 0.8), so each column gets one quarter of the row width, whatever
            // the absolute weight value.
            Text(
                text = stringResource(2132083093),
                modifier = Modifier.weight(0.2f),
                style = subTitle1.copy(color = lightOnPrimary, fontWeight = FontWeight.Bold)
            )
            Text(
                text = stringResource(2132083252),
                modifier = Modifier.weight(0.2f),
                style = subTitle1.copy(color = lightOnPrimary, fontWeight = FontWeight.Bold)
            )
            Text(
                text = stringResource(2132083100),
                modifier = Modifier.weight(0.2f),
                style = subTitle1.copy(color = lightOnPrimary, fontWeight = FontWeight.Bold)
            )
            Text(
                text = stringResource(2132082977),
                modifier = Modifier.weight(0.2f),
                style = subTitle1.copy(color = lightOnPrimary, fontWeight = FontWeight.Bold)
            )
        }
    }

    val emptyDataItem: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f, true) makes the text fill the whole row inside the 8 dp padding, so the
            // row's centering arrangement has no free space left to distribute.
            Text(text = ("No data to display"), modifier = Modifier.weight(
                1f,
                true
            ), style = subTitle1.copy(color = lightOnPrimary))

        }
    }

    /**
     * Reload label in body1 style, used as the RowScope content of a button.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.media_stream_reload), style = body1)
    }
}
