/*
 * Renders a full-size overlay only while isVisible is true. When it is false, nothing is emitted,
 * so the overlay takes no space and covers nothing underneath. The spinner and the optional
 * caption are centered in a column, 12 dp apart.
 */
package com.belrobex.tv.meetings.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.belrobex.tv.ui.compose.resources.body1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary

/**
 * While isVisible, covers its box with color and shows a spinner, with text under it when given.
 */
@Composable
fun LoaderState(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    text: String? = null,
    color: Color,
) {
    if (isVisible) {
        // The caller's modifier is applied first, then fillMaxSize and the background, so the
        // overlay fills whatever bounds that modifier leaves.
        Box(modifier.fillMaxSize().background(color), contentAlignment = Alignment.Center) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                CircularInfiniteProgressBar(Modifier.size(40.dp), lightOnPrimary, true)
                // A null text leaves out the caption entirely. An empty string still adds a Text
                // and its 12 dp gap.
                if (text != null) Text(text, color = lightOnPrimary, style = body1)
            }
        }
    }
}
