/*
 * Shows a centered icon and a message saying no microphone or camera is selected, then places the
 * caller-supplied leave button under them in one padded column. The caller supplies the outer
 * modifier and the button's content. This function adds only the padding, spacing and layout
 * around them.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MicExternalOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.resources.Body1
import com.belrobex.tv.ui.compose.resources.LightOnPrimary

/**
 * Placeholder body with an icon and a message, followed by the leave button.
 */
@Composable
fun BodyTypeNoSource(
    modifier: Modifier,
    leaveButton: @Composable () -> Unit,
) {
    // The padding is added after the caller's modifier, so any size or background the caller sets
    // also covers this 24 dp horizontal and 30 dp vertical padding.
    Column(
        modifier = modifier.padding(horizontal = 24.dp, vertical = 30.dp),
    ) {
        // Only the icon and the text are centered with align. The leave button keeps the column's
        // default start alignment unless it centers itself. The tint is a fixed ARGB color, not a
        // theme color.
        Icon(
            imageVector = Icons.Rounded.MicExternalOff,
            contentDescription = stringResource(R.string.no_source_icon),
            tint = Color(0xFF61656A),
            modifier = Modifier
                .size(100.dp)
                .align(Alignment.CenterHorizontally),
        )
        // There is a 16 dp gap between the icon and the message, and a wider 40 dp gap below the
        // message sets the button apart.
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.no_microphone_or_camera_selected),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            color = LightOnPrimary,
            style = Body1,
        )
        Spacer(modifier = Modifier.height(40.dp))
        // leaveButton runs inside the ColumnScope, so whatever it emits becomes the last child of
        // the column.
        leaveButton()
    }
}
