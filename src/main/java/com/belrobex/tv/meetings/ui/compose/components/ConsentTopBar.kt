/*
 * Renders a two-line meeting header: a single-line title, then either a recording indicator or a
 * metadata row of chat title, start time, duration and host joined by pipe separators. Every
 * element is wrapped in a shimmer placeholder while isLoading is true, so the layout can show
 * before real values arrive. Each separator is drawn only when a later piece follows it, so the
 * row never begins or ends with a pipe. Time formatting reads the app context's 24-hour setting on
 * every composition.
 */
package com.belrobex.tv.meetings.ui.compose.components

import android.text.format.DateFormat
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.resources.body1
import com.belrobex.tv.ui.compose.resources.caption2
import com.belrobex.tv.ui.compose.resources.chillie
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * meetingTime is epoch milliseconds handed to SimpleDateFormat.format, and duration is
 * milliseconds split into hours and leftover minutes. When showTime and isRecording are both true,
 * showTime wins and the metadata row is drawn instead of the recording indicator.
 */
@Composable
fun ConsentTopBar(
    modifier: Modifier = Modifier,
    meetingTitle: String,
    hostName: String,
    chatTitle: String,
    meetingTime: Long,
    duration: Long,
    showTime: Boolean,
    isRecording: Boolean,
    isLoading: Boolean
) {
    Column(
        modifier = modifier
    ) {
        // The 870dp cap with one line and ellipsis keeps long titles from wrapping and pushing the
        // second line down.
        Text(
            modifier = Modifier
                .placeholder(
                    visible = isLoading,
                    color = Color.Gray,
                    shape = RoundedCornerShape(4.dp),
                    highlight = PlaceholderHighlight.shimmer(Color.LightGray)
                )
                .widthIn(max = 870.dp),
            text = meetingTitle,
            color = lightOnPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = body1,
        )

        Spacer(modifier = Modifier.height(4.dp))

        // The recording indicator replaces the whole metadata row, so chat title and host are
        // hidden while it shows.
        if (isRecording && !showTime) {
            Row(
                modifier = Modifier.placeholder(
                    visible = isLoading,
                    color = Color.Gray,
                    shape = RoundedCornerShape(4.dp),
                    highlight = PlaceholderHighlight.shimmer(Color.LightGray)
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    modifier = Modifier.size(12.dp),
                    painter = painterResource(R.drawable.record_dot),
                    contentDescription = "record icon",
                    tint = chillie
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = stringResource(R.string.meetings_small_recording_text),
                    color = lightOnPrimary,
                    style = caption2
                )
            }
        } else {
            Row(
                modifier = Modifier.placeholder(
                    visible = isLoading,
                    color = Color.Gray,
                    shape = RoundedCornerShape(4.dp),
                    highlight = PlaceholderHighlight.shimmer(Color.LightGray)
                )
            ) {
                // An empty chat title skips both the text and its separator; the title is capped
                // at 400dp so the time and host stay visible.
                if (chatTitle.isNotEmpty()) {
                    Text(
                        modifier = Modifier.widthIn(max = 400.dp),
                        text = chatTitle,
                        color = lightOnPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = caption2
                    )

                    // The separator after the chat title appears only if time or host will follow
                    // it.
                    if (showTime || hostName.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = "|",
                            color = lightOnPrimary,
                            style = caption2
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                    }
                }

                if (showTime) {
                    // The 12-hour pattern is the default and is swapped for 24-hour when the
                    // device asks for it; for 3:05 PM on March 4 this gives "Mar 4, 03:05 PM" or
                    // "Mar 4, 15:05". Month names follow the default locale.
                    val sdf = SimpleDateFormat("MMM d, hh:mm a")
                    if (DateFormat.is24HourFormat(BelrobexTvApplication.getAppContext())) {
                        sdf.applyPattern("MMM d, HH:mm")
                    }
                    Text(
                        text = sdf.format(meetingTime),
                        color = lightOnPrimary,
                        style = caption2
                    )

                    // Hours come from the whole duration and minutes are what remains after whole
                    // hours. For example, 5,400,000 ms gives hours 1 and minutes 90 - 60 = 30, so
                    // "01h 30 mins". With zero hours the hour part is left out, so 60,000 ms shows
                    // "01 min".
                    val hours = TimeUnit.MILLISECONDS.toHours(duration)
                    var result = ""
                    if (hours != 0L) {
                        result = "${String.format("%02dh ", hours)}"
                    }
                    var minutes = TimeUnit.MILLISECONDS.toMinutes(duration) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration))
                    // Both 0 and 1 minute use the singular "min", so an empty duration shows "00
                    // min".
                    result += if (minutes < 2) {
                        "${String.format("%02d min", minutes)}"
                    } else {
                        "${String.format("%02d mins", minutes)}"
                    }

                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = "|",
                        color = lightOnPrimary,
                        style = caption2
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = result,
                        color = lightOnPrimary,
                        style = caption2
                    )

                    // This separator belongs to the host name and is skipped when there is no
                    // host, so the row ends on the duration.
                    if (hostName.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = "|",
                            color = lightOnPrimary,
                            style = caption2
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                    }
                }

                // The host comes last; when there is no chat title and no time, it stands alone
                // without a separator.
                if (hostName.isNotEmpty()) {
                    Text(
                        text = hostName,
                        color = lightOnPrimary,
                        style = caption2
                    )
                }
            }
        }
    }
}
