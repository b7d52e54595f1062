/*
 * Shows a rounded white banner that pairs an error icon with the no-network message, laid out as
 * one centred row. The caller's modifier comes before the background and padding in the chain, so
 * any padding the caller adds sits outside the white shape.
 */
package com.belrobex.tv.direct_calls.ui.compose.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.resources.Error
import com.belrobex.tv.ui.compose.resources.ErrorBright
import com.belrobex.tv.ui.compose.resources.Label3
import com.belrobex.tv.ui.compose.resources.StaticBlack
import com.belrobex.tv.ui.compose.resources.StaticWhite

@Composable
fun WaitingForNetworkBanner(modifier: Modifier = Modifier) {
    // 12dp corner radius for the banner's white background.
    val bannerShape = RoundedCornerShape(12.dp)
    Row(
        modifier = modifier
            .background(StaticWhite, bannerShape)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Size, then background, then padding: the faint circle fills the whole 32dp box, and the
        // glyph shrinks to 16dp inside it. RoundedCornerShape(100) means 100 percent corners,
        // which gives a circle.
        Icon(
            painter = painterResource(R.drawable.error_24dp),
            contentDescription = stringResource(R.string.belrobex_no_network),
            modifier = Modifier
                .size(32.dp)
                .background(Error.copy(alpha = 0.1f), RoundedCornerShape(100))
                .padding(8.dp),
            tint = ErrorBright,
        )
        // Fixed black text on the fixed white background, so the banner looks the same under any
        // theme.
        Text(
            text = stringResource(R.string.belrobex_no_network),
            color = StaticBlack,
            style = Label3,
        )
    }
}
