/*
 * Shows an empty-state block: a title, then an illustration with a subtitle beneath it. All three
 * come from resource ids supplied by the caller.
 */
package com.belrobex.tv.ui.compose.component

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.resources.label2
import com.belrobex.tv.ui.compose.resources.textSoft
import com.belrobex.tv.ui.compose.resources.textStrong
import com.belrobex.tv.ui.compose.resources.title3

/**
 * The title Text and the 30 dp spacer are emitted straight into the caller's layout, outside the
 * Column, so their position depends on that parent. The modifier and the horizontal centering
 * apply only to the 198 dp image and the subtitle.
 */
@Composable
fun EmptyState(
    @StringRes titleRes: Int,
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    @StringRes subtitleRes: Int,
) {
    // title3 is copied with TextAlign.Start so the title stays start-aligned whatever the base
    // style's default alignment is.
    Text(
                text = stringResource(titleRes),
                color = textStrong,
                style = title3.copy(textAlign = TextAlign.Start),
            )
    Spacer(modifier = Modifier.height(30.dp))
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = "empty state",
            modifier = Modifier.size(198.dp),
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(subtitleRes),
            color = textSoft,
            style = label2
        )

    }

}
