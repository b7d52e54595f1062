/*
 * Builds a full-screen login backdrop and places caller content on top of it. The layers stack in
 * order inside one Box: a background image stretched to fill the screen, then a 60 percent black
 * scrim. Last comes a box using the caller's modifier, which holds a header row with the logo and
 * the current time and date, followed by the caller's content.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.resources.staticBlack

@Composable
fun LoginBackgroundLayout(
    modifier: Modifier = Modifier,
    currentDeviceTime: State<String>,
    currentDeviceDate: State<String>,
    content: @Composable () -> Unit,
) {
    // This outer Box always fills the screen. The modifier parameter is applied to the inner box
    // instead, so it sizes and positions only the header and content layer.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.drawable.ic_bg_image),
            contentDescription = "background image",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(staticBlack.copy(alpha = 0.6f))
        )

        // The header row and the content share this box, so the content is drawn after and above
        // the header. It starts at the box's top-left unless it positions itself.
        Box(modifier = modifier) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 48.dp, vertical = 24.dp)
                    .align(Alignment.TopStart),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.meeting_logo),
                    contentDescription = "app icon",
                    modifier = Modifier.size(width = 106.dp, height = 40.dp),
                    contentScale = ContentScale.Fit
                )

                // The weighted spacer takes the row's leftover width, pushing CurrentTimeAndDate
                // to the row's far end.
                Spacer(modifier = Modifier.weight(weight = 1f))

                // The State objects are passed on without their values being read here.
                CurrentTimeAndDate(
                    currentDeviceTime = currentDeviceTime,
                    currentDeviceDate = currentDeviceDate
                )
            }

            content.invoke()
        }
    }
}
