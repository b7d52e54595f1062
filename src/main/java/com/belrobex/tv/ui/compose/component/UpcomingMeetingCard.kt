/*
 * Draws a fixed-size card for one scheduled meeting on the home screen, and draws nothing when the
 * meeting is null. The card watches a focus-section state shared with its caller and takes focus
 * once when that state asks for it. It gets a delay flow from the caller's timer factory and shows
 * a delay label while that flow holds a non-null string. It compares the host id with the
 * authenticator's zuid to choose between two layouts. The host gets an action button, and anyone
 * else gets a focusable, clickable card with a caption. The one focusRequester goes on the card or
 * on the button, never both.
 */
package com.belrobex.tv.ui.compose.component

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.ui.component.HomeScreenSection
import com.belrobex.tv.ui.compose.resources.ErrorDark
import com.belrobex.tv.ui.compose.resources.IconStrong
import com.belrobex.tv.ui.compose.resources.Label4
import com.belrobex.tv.ui.compose.resources.TextStrong
import com.belrobex.tv.ui.compose.resources.TextSub
import com.belrobex.tv.ui.compose.resources.Title3
import com.belrobex.tv.util.Constants
import com.belrobex.tv.util.applyIf
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import kotlinx.coroutines.flow.Flow

@Composable
fun UpcomingMeetingCard(
    modifier: Modifier = Modifier,
    focusSection: MutableState<HomeScreenSection?>,
    initDelayTimer: (Context, Long) -> Flow<String?>,
    meeting: ScheduledMeeting?,
    focusRequester: FocusRequester,
    onScheduledMeetingClick: (ScheduledMeeting) -> Unit,
) {
    val context = LocalContext.current
    // Take focus once when the home screen asks for the upcoming section
    LaunchedEffect(focusSection.value) {
        // Putting the state back to null consumes the request, so focus is not taken again. That
        // write restarts the effect, which then finds null and does nothing.
        if (focusSection.value == HomeScreenSection.UPCOMING) {
            focusRequester.requestFocus()
            focusSection.value = null
        }
    }
    // Keyed on scheduledTime, so a new flow is built only when the time changes. Rebuilding it on
    // each recomposition would restart collection and reset the label. A null meeting gives a null
    // flow and no delay.
    val delayFlow = remember(meeting?.scheduledTime) {
        meeting?.let { initDelayTimer(context, it.scheduledTime) }
    }
    // Starts at null, so the normal label shows until the flow emits a non-null string.
    val delay = delayFlow?.collectAsState(initial = null)
    if (meeting != null) {
        Column(
            modifier = modifier
                .width(832.dp)
                .height(152.dp)
                // Non-hosts have no button, so the card itself takes focus and answers clicks with a toast
                .applyIf(
                    meeting.hostId != BelrobexWebSocketConnectionHandler.authenticator.zuid,
                    Modifier
                        .focusable()
                        .focusRequester(focusRequester)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            // Uses the application context, not the composition's. The toast shows
                            // the same string resource as the caption drawn at the bottom for
                            // non-hosts.
                            Toast.makeText(BelrobexTvApplication.appContext, 2132083290, Toast.LENGTH_LONG).show()
                        }
                ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Any non-null emission replaces the default label, and the string is appended
                // verbatim after "Delayed by ".
                if (delay?.value != null) {
                    Text("Delayed by " + delay.value, color = ErrorDark, style = Label4)
                } else {
                    Text(stringResource(2132083179), color = TextStrong, style = Label4)
                }
                Divider()
                // A null recurringIndex counts as 0, so the icon appears only for an index above
                // 0. For example, null or 0 gives no icon and 1 gives the icon. The text joins day
                // and time from scheduledTime with a comma.
                IconWithText(
                    if ((meeting.recurringIndex ?: 0) > 0) 2131231272 else null,
                    Constants.getDayFromMillis(meeting.scheduledTime) + ", " + Constants.getTimeFromMillis(meeting.scheduledTime),
                )
            }
            // With no title, the line is left out rather than drawn empty. A long title is cut to
            // one ellipsized line across the full width.
            meeting.title?.let { title ->
                Text(
                    title,
                    modifier = Modifier.fillMaxWidth(),
                    color = TextStrong,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Title3.copy(textAlign = TextAlign.Start),
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconWithText(2131230861, Constants.getDuration(meeting.duration))
                // The divider sits inside the let, so a missing chatTitle drops both the divider
                // and the text.
                meeting.chatTitle?.let { chatTitle ->
                    Divider()
                    Text(
                        chatTitle,
                        color = IconStrong,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = Label4,
                    )
                }
                Divider()
                // The signed-in host sees a fixed string in place of their own name. If hostName
                // is null, the whole item is dropped, even for the host.
                meeting.hostName?.let { hostName ->
                    IconWithText(
                        2131231008,
                        if (BelrobexWebSocketConnectionHandler.authenticator.zuid == meeting.hostId) {
                            stringResource(2132083322)
                        } else {
                            hostName
                        },
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
            // This must mirror the applyIf condition above, so that focusRequester is attached to
            // exactly one node, here the button for the host.
            if (meeting.hostId == BelrobexWebSocketConnectionHandler.authenticator.zuid) {
                TvButton({ onScheduledMeetingClick(meeting) }, 2132083251, focusRequester = focusRequester)
            } else {
                Text(stringResource(2132083290), color = TextSub, style = Label4)
            }
        }
    }
}
