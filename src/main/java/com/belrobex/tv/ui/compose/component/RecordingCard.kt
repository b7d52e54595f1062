/*
 * Draws a focusable TV card for one recording, with a one-line title and a one-line start date and
 * time stacked beneath it. Inside the card, a Box layers four things in drawing order: a
 * placeholder drawable picked by meeting type, a thumbnail loaded from a URL built from the
 * recording's event id, a darkening gradient, and a duration badge in the bottom-left corner.
 * Clicking the card hands the same recording object back through onClick. The card keeps its size,
 * colours and scale to itself, so callers only supply the recording, the click handler and an
 * optional modifier.
 */
package com.belrobex.tv.ui.compose.component

import androidx.annotation.DrawableRes

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text

import com.belrobex.tv.R
import com.belrobex.tv.domain.entity.MeetingType
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.ui.compose.resources.Label2
import com.belrobex.tv.ui.compose.resources.Label3
import com.belrobex.tv.ui.compose.resources.Label4
import com.belrobex.tv.ui.compose.resources.StaticBlack
import com.belrobex.tv.ui.compose.resources.StaticWhite
import com.belrobex.tv.ui.compose.resources.TextStrong
import com.belrobex.tv.ui.compose.resources.TextSub
import com.belrobex.tv.util.Constants

import java.util.Calendar

@Composable
fun RecordingCard(
    modifier: Modifier = Modifier,
    recording: Recordings,
    onClick: (Recordings) -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }

    val cardWidth = 266.dp
    val cardHeight = 156.dp
    val cornerRadius = 12.dp

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // The caller's modifier is chained onto the Card, not the outer Column, so anything the
        // caller sets there affects only the card and not the texts below it. The focused
        // container colour blends 10% black over white into one opaque light grey, while the
        // unfocused colour stays translucent white.
        Card(
            onClick = {
                onClick(recording)
            },
            modifier = modifier
                .width(cardWidth)
                .height(cardHeight)
                .onFocusChanged { state -> isFocused = state.isFocused },
            shape = CardDefaults.shape(shape = RoundedCornerShape(cornerRadius)),
            colors = CardDefaults.colors(
                containerColor = StaticWhite.copy(alpha = 0.1f),
                focusedContainerColor = StaticBlack.copy(alpha = 0.1f).compositeOver(StaticWhite),
            ),
            scale = CardDefaults.scale(focusedScale = 1.01f),
            border = CardDefaults.border(focusedBorder = Border.None),
        ) {
            // The 4 dp padding insets the image area to about 258 by 148 dp inside the 266 by 156
            // dp card. Clipping with the card's own corner radius rounds the image corners to
            // match the card.
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .fillMaxSize()
                    .align(Alignment.CenterHorizontally)
                    .clip(RoundedCornerShape(cornerRadius)),
            ) {
                // A Box draws its children in declaration order, so this placeholder sits at the
                // bottom and every later layer paints over it.
                Image(
                    painter = painterResource(placeholderFor(recording.type)),
                    contentDescription = "recording_thumbnail_placeholder",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )

                // Drawn over the placeholder. The URL comes from the recording's eventId, and the
                // image is cropped to fill the clipped area.
                CoilImage(
                    Modifier.fillMaxSize(),
                    Constants.getRecordedMeetThumbnail(recording.eventId),
                    259.dp,
                    148.dp,
                    ContentScale.Crop,
                )

                // Darkens the lower part of the thumbnail behind the duration label
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                0.7f to Color.Transparent,
                                1.0f to StaticBlack.copy(alpha = 0.25f),
                            ),
                        ),
                )

                // The first padding pushes the badge 8 dp in from the bottom-left corner. The
                // background is applied before the second padding, so the tinted rounded shape
                // surrounds the text with 8 by 4 dp of space.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(8.dp)
                        .background(StaticBlack.copy(alpha = 0.16f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                ) {
                    Text(
                        text = Constants.formatAsMinSec(recording.duration),
                        color = TextStrong,
                        style = Label3,
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // At 250 dp this is narrower than the 266 dp card, so the card still sets the Column's
        // width. A long title is cut to one line with an ellipsis instead of wrapping.
        Text(
            text = recording.title,
            modifier = Modifier.width(250.dp),
            color = TextStrong,
            style = Label2.copy(textAlign = TextAlign.Start),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

        Spacer(modifier = Modifier.height(4.dp))

        // The year is read from the recording's startTime and compared with the year from
        // Constants.calendar() called without a time. When the years differ, the explicit pattern
        // "MMM d, yyyy" adds the year. Otherwise getDayFromMillis uses its default format. Either
        // way, ", " and the time of day are appended.
        Text(
            text = if (Constants.calendar(recording.startTime).get(Calendar.YEAR) != Constants.calendar().get(Calendar.YEAR)) {
                Constants.getDayFromMillis(recording.startTime, "MMM d, yyyy")
            } else {
                Constants.getDayFromMillis(
                    recording.startTime,
                )
            }.plus(", ").plus(
                Constants.getTimeFromMillis(recording.startTime),
            ),
            modifier = Modifier.width(250.dp),
            color = TextSub,
            style = Label4.copy(textAlign = TextAlign.Start),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Only AUDIO gets its own placeholder. Every other meeting type falls back to the account
 * background.
 */
@DrawableRes
private fun placeholderFor(type: MeetingType) = when (type) {
    MeetingType.AUDIO -> R.drawable.audio_podcat_background
    else -> R.drawable.account_background_drawable
}
