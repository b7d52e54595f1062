/*
 * Shows a rounded update banner with two start-aligned text lines and a small button that calls
 * onUpdateClick. The focus requester and focus flag are local to each call, and the flag follows
 * the button's focus.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.resources.BgLight
import com.belrobex.tv.ui.compose.resources.Caption1
import com.belrobex.tv.ui.compose.resources.Label2
import com.belrobex.tv.ui.compose.resources.TextStrong
import com.belrobex.tv.ui.compose.resources.TextSub

@Composable
fun UpdateAvailableBox(onUpdateClick: () -> Unit) {
    // Remembered so the button keeps the same requester across recompositions.
    val focusRequester = remember { FocusRequester() }
    // Written by the button's onFocusChanged callback and kept across recompositions.
    val isFocused = remember { mutableStateOf(false) }
    // The height is fixed at 64dp and the vertical padding is 12dp, which leaves 40dp for content.
    // The 32dp button fits inside that. The width follows the content, with 16dp between the text
    // column and the button.
    Row(
        modifier = Modifier
            .background(BgLight, RoundedCornerShape(16.dp))
            .height(64.dp)
            .wrapContentWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text(
                stringResource(2132082735),
                color = TextStrong,
                style = Label2.copy(textAlign = TextAlign.Start),
            )
            Text(
                stringResource(2132082927),
                color = TextSub,
                style = Caption1.copy(textAlign = TextAlign.Start),
            )
        }
        // The button is fixed at 96 by 32dp, and its 8dp corners are half the banner's 16dp
        // radius.
        TvButton(
            onClick = onUpdateClick,
            text = stringResource(2132083294),
            modifier = Modifier
                .width(96.dp)
                .height(32.dp)
                .onFocusChanged { isFocused.value = it.isFocused },
            focusRequester = focusRequester,
            shape = RoundedCornerShape(8.dp),
        )
    }
}
