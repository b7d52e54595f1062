/*
 * Builds the root frame for each screen: a white full-screen box, an optional background image, a
 * translucent white veil while a spinner flag is set, and a header row above the caller's content.
 * The header shows the app icon on the left and the device time and date on the right. Time, date
 * and the spinner flag arrive as MutableState, so reading their value here ties recomposition to
 * the caller's updates. The caller's modifier styles only the inner box that holds the header and
 * content, never the outer fill.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.resources.bgWhite
import com.belrobex.tv.ui.compose.resources.label1
import com.belrobex.tv.ui.compose.resources.label4
import com.belrobex.tv.ui.compose.resources.textStrong

/** The primary container at root level. It provides the background image and time and date.
 *
 * @param modifier : Modifier.
 * @param currentDeviceTime: The time of current device. It is a String value that repesent time in device.
 * @param currentDeviceDate: The date of current device. It is a String value that repesent date in device.
 * @param showBackground: handle background image. The default value is true to show background image
 * for every screen or composable UI.
 * @param showSpinner: when its value is true, a translucent overlay is drawn over the background image.
 * @param content: the screen or composable UI.
 * **/
@Composable
fun BackgroundLayout(
    modifier: Modifier = Modifier, currentDeviceTime: State<String>, currentDeviceDate: State<String>,
    showBackground: Boolean = true, showSpinner: MutableState<Boolean>?, content: @Composable () -> Unit) {
    // The outer box always fills the screen with bgWhite, so a screen with showBackground false is
    // plain white.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = bgWhite),
        contentAlignment = Alignment.TopStart,
    ) {
        if (showBackground) {
            Image(
                painter = painterResource(R.drawable.bg),
                contentDescription = "background image",
                modifier = Modifier.fillMaxSize().align(Alignment.TopStart)
                    .background(color = bgWhite),
                contentScale = ContentScale.FillHeight,
            )
            // A null showSpinner counts as false. The veil sits inside the showBackground branch,
            // so it never appears without the image. It is drawn after the image, so it covers it
            // at 60% white.
            if (showSpinner?.value == true) {
                Box(
                    modifier = Modifier.fillMaxSize().size(300.dp)
                        .background(color = bgWhite.copy(alpha = 0.6F))
                        .align(Alignment.TopStart),
                )
            }
        }

        // The header and content share TopStart alignment in this box, so content drawn later
        // stacks over the header wherever they overlap.
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                modifier = Modifier.padding(start = 80.dp, top = 24.dp, end = 48.dp).align(Alignment.TopStart),
            ) {
                Image(
                    painter = painterResource(R.drawable.icon),
                    contentDescription = "app icon",
                    modifier = Modifier.size(width = 106.dp, height = 40.dp),
                    contentScale = ContentScale.Fit,
                )
                // The weighted spacer takes all leftover row width, pushing the time and date
                // against the 48dp end padding however short the strings are.
                Spacer(modifier = Modifier.weight(weight = 1F, fill = true))
                CurrentTimeAndDate(
                    currentDeviceTime = currentDeviceTime,
                    currentDeviceDate = currentDeviceDate,
                )
            }

            // Called last in the box, so the screen content is drawn above the header row.
            content ()
        }
    }
}
/** It is responsible for prepare UI for current time and date.
 * @param modifier : Modifier.
 * @param currentDeviceTime: The time of current device. It is a String value that repesent time in device.
 * @param currentDeviceDate: The date of current device. It is a String value that repesent date in device.
 *
 * **/
@Composable
fun CurrentTimeAndDate(modifier: Modifier = Modifier, currentDeviceTime: State<String>, currentDeviceDate: State<String>) {
    // With End alignment, the shorter of the two strings lines up under the right edge of the
    // longer one.
    Column(
        modifier = modifier.then(Modifier),
        horizontalAlignment = Alignment.End,
    ) {
        // Reading value during composition makes this text recompose whenever the caller assigns a
        // new time string.
        Text(
            text = currentDeviceTime.value,
            color = textStrong,
            style = label1.copy(textAlign = TextAlign.Right),
        )
        Text(
            text = currentDeviceDate.value,
            color = textStrong,
            style = label4.copy(textAlign = TextAlign.Right),
        )
    }
}
