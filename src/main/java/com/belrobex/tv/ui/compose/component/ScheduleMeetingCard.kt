/*
 * Renders a fixed-size, focusable TV card for one scheduled meeting. It shows a date and time
 * header with an optional recurrence icon, the title, the duration with an optional delay label,
 * and the host's avatar and name. A local focus flag, written by the card's focus callback,
 * switches every text and icon color between a focused and an unfocused pair. The caller supplies
 * the click handler and a factory for the delay flow; the card only collects that flow and
 * displays its latest string.
 */
package com.belrobex.tv.ui.compose.component

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.ui.compose.resources.ErrorDark
import com.belrobex.tv.ui.compose.resources.ErrorLight
import com.belrobex.tv.ui.compose.resources.IconDisabled
import com.belrobex.tv.ui.compose.resources.IconSub
import com.belrobex.tv.ui.compose.resources.Label1
import com.belrobex.tv.ui.compose.resources.Label3
import com.belrobex.tv.ui.compose.resources.StaticBlack
import com.belrobex.tv.ui.compose.resources.StaticWhite
import com.belrobex.tv.ui.compose.resources.TextDisabled
import com.belrobex.tv.ui.compose.resources.TextStrong
import com.belrobex.tv.ui.compose.resources.TextSub
import com.belrobex.tv.ui.compose.resources.TextWhite
import com.belrobex.tv.util.Constants
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import java.util.Calendar
import kotlinx.coroutines.flow.Flow

/**
 * When initDelayTimer returns null, no flow is collected and the delay label never appears;
 * onClick always receives the same meetingDetail this card was built with.
 */
@Composable
fun ScheduleMeetingCard(
    modifier: Modifier = Modifier,
    meetingDetail: ScheduledMeeting,
    onClick: (ScheduledMeeting) -> Unit,
    initDelayTimer: (Context, Long) -> Flow<String?>?
) {
    val context = LocalContext.current
    // Held in remember so the flag survives recomposition; every color choice below reads it, so a
    // focus change recolors the whole card.
    val isFocused = remember { mutableStateOf(false) }
    // The year is added only when the meeting's calendar year is greater than the year from
    // Constants.calendar() with no argument. For example, a meeting next January viewed this
    // December uses "MMM d, yyyy", while any date in the same or an earlier year uses
    // getDayFromMillis's default format.
    val dateString =
        if (Constants.calendar(meetingDetail.scheduledTime)
                .get(Calendar.YEAR) > Constants.calendar().get(Calendar.YEAR)
        ) Constants.getDayFromMillis(meetingDetail.scheduledTime, "MMM d, yyyy")
        else Constants.getDayFromMillis(meetingDetail.scheduledTime)
    val timeString = Constants.getTimeFromMillis(meetingDetail.scheduledTime)
    // Produces "<date>, <time>" from the two formatted parts.
    val scheduledTime = listOf(dateString, timeString).joinToString(", ")

    // The delay timer flow is only recreated when the scheduled time changes
    val animatedProgress: State<String?>? =
        remember(meetingDetail.scheduledTime) { initDelayTimer(context, meetingDetail.scheduledTime) }
            ?.collectAsState(initial = null)
    // The size is fixed at 300 by 156 dp, so a long title or host name is cut with an ellipsis
    // rather than growing the card. Focus adds a 3 dp white border and a 1.01 scale.
    Card(
        modifier = modifier
            .width(300.dp)
            .height(156.dp)
            .onFocusChanged {
                // Writing the state here is what triggers recomposition with the focused colors.
                isFocused.value = it.isFocused
            },
        colors = CardDefaults.colors(
            containerColor = StaticWhite.copy(alpha = 0.1f),
            contentColor = TextStrong,
            focusedContainerColor = StaticBlack.copy(alpha = 0.1f).compositeOver(StaticWhite),
            focusedContentColor = TextWhite,
        ),
        onClick = {
            onClick(
                meetingDetail
            )
        },
        border = CardDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(3.dp, StaticWhite)
            )
        ),
        scale = CardDefaults.scale(focusedScale = 1.01f),
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // A null recurringIndex counts as 0, so the recurring icon appears only for values
            // above zero; otherwise icon is null and only the text is drawn.
            IconWithText(
                icon = if ((meetingDetail.recurringIndex ?: 0) > 0) R.drawable.ic_recurring else null,
                text = scheduledTime,
                iconTint = if (isFocused.value) TextWhite else TextStrong,
                textColor = if (isFocused.value) TextWhite else TextStrong,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // A null title drops only the Text; the spacers around it stay, so the layout below
            // does not shift up by much.
            meetingDetail.title?.let {
                Text(
                    text = it,
                    color = if (isFocused.value) TextWhite else TextStrong,
                    style = Label1.copy(textAlign = TextAlign.Start),
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                IconWithText(
                    icon = R.drawable.ic_clock,
                    text = Constants.getDuration(meetingDetail.duration),
                    iconTint = if (isFocused.value) IconDisabled else IconSub,
                    textColor = if (isFocused.value) TextDisabled else TextSub,
                )
                // collectAsState starts at null, so the dot and bell stay hidden until the flow
                // emits a non-null string; a later null emission hides them again. The shown text
                // is the emitted value followed by " delay".
                if (animatedProgress?.value != null) {
                    Icon(
                        painterResource(id = R.drawable.ic_dot),
                        contentDescription = "dot_icon",
                        modifier = Modifier.size(4.dp),
                        tint = if (isFocused.value) IconDisabled else IconSub,
                    )

                    IconWithText(
                        icon = R.drawable.ic_bell,
                        text = "${animatedProgress.value} delay",
                        iconTint = if (isFocused.value) ErrorLight else ErrorDark,
                        textColor = if (isFocused.value) ErrorLight else ErrorDark
                    )
                }
            }
            Spacer(modifier = Modifier.height(32.dp))

            // fillMaxWidth combined with spacedBy(8.dp, Alignment.End) packs the avatar and name
            // against the card's right edge.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .align(Alignment.End),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The avatar is drawn even when hostName is null, with that null passed as
                // placeholderKey.
                BelrobexUserProfileImage(
                    userId = meetingDetail.hostId.toString(),
                    placeholderKey = meetingDetail.hostName,
                    size = 24.dp,
                    focused = isFocused.value
                )

                // With a null hostName no name is shown. Otherwise the text is the localized "you"
                // string when the authenticator's zuid equals hostId, and the host's name in every
                // other case.
                meetingDetail.hostName?.let {
                    Text(
                        text = if (BelrobexWebSocketConnectionHandler.authenticator.zuid ==
                            meetingDetail.hostId
                        ) stringResource(R.string.you) else it,
                        color = if (isFocused.value) TextDisabled else TextSub,
                        style = Label3,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier,
                    )
                }
            }
        }
    }
}
