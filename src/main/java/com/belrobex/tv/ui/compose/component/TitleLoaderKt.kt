/*
 * Shows a string resource as a start-aligned title with a loader that is always visible beneath
 * it.
 */
@file:JvmName("TitleLoaderKt")

package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.belrobex.tv.meetings.ui.compose.components.LoaderState
import com.belrobex.tv.ui.compose.resources.textStrong
import com.belrobex.tv.ui.compose.resources.title3

/**
 * A title over a loader. Emission order is the title text, then a 30 dp spacer, then LoaderState.
 */
@Composable
fun TitleLoader(titleResId: Int) {
    // The copy keeps title3's 24 sp semibold and 32 sp line height and changes only the alignment,
    // from centred to start.
    Text(stringResource(titleResId), color = textStrong, style = title3.copy(textAlign = TextAlign.Start))
    // The three emissions are bare siblings, so they stack vertically only inside a caller's
    // Column.
    Spacer(Modifier.height(30.dp))
    // isVisible is fixed at true, so the loader shows for as long as TitleLoader stays composed.
    LoaderState(isVisible = true, color = Color.Transparent)
}
