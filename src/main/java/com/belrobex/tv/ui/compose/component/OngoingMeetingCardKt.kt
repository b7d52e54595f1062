/*
 * Renders a fixed-size TV home-screen card for one ongoing call. It shows the start day and time,
 * a remaining-time timer, the title, the chat title and the host, then a join button with optional
 * paging arrows. Focus is coordinated through shared state: setting focusSection to ONGOING moves
 * focus onto the join button and then clears that request. The same state, together with
 * currentFocusedSection, decides whether the paging arrows can take focus.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.domain.entity.OngoingCall
import com.belrobex.tv.ui.component.HomeScreenSection
import com.belrobex.tv.ui.compose.resources.ErrorDark
import com.belrobex.tv.ui.compose.resources.IconStrong
import com.belrobex.tv.ui.compose.resources.Label4
import com.belrobex.tv.ui.compose.resources.TextStrong
import com.belrobex.tv.ui.compose.resources.Title3
import com.belrobex.tv.util.Constants

@Composable
fun OngoingMeetingCard(
    callDetail: OngoingCall,
    focusRequester: FocusRequester,
    focusSection: MutableState<HomeScreenSection?>,
    currentFocusedSection: State<HomeScreenSection?>,
    meetingTiming: State<String?>,
    joinMeetingAction: () -> Unit,
    previousAction: () -> Unit,
    nextAction: () -> Unit,
    showPreviousAction: Boolean,
    showNextAction: Boolean,
    showNavigationArrows: Boolean,
) {
    // The effect restarts whenever focusSection changes. Resetting it to null after requesting
    // focus makes each request one-shot, so setting ONGOING again later triggers a new focus move.
    LaunchedEffect(key1 = focusSection.value) {
        if (focusSection.value == HomeScreenSection.ONGOING) {
            focusRequester.requestFocus()
            focusSection.value = null
        }
    }
    Column(
        modifier = Modifier
            .width(832.dp)
            .height(152.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            // The elvis operator binds tighter than the comparison, so the check reads
            // (recurringIndex ?: 0) > 0. A null index becomes 0 and shows no icon, while an index
            // of 2 shows the recurring icon.
            IconWithText(
                icon = if (callDetail.recurringIndex ?: 0 > 0) R.drawable.ic_recurring else null,
                text = "${
                    Constants.getDayFromMillis(
                        callDetail.startTime
                    )
                }, ${Constants.getTimeFromMillis(callDetail.startTime)}"
            )
            // The timer sits in the same row after the date, and it adds its own divider only when
            // a timing string is present.
            MeetingTimer(callDetail.isRecording, meetingTiming)
        }
        // A null title skips the line entirely, and a long title is cut to one ellipsized line.
        callDetail.title?.let { title ->
            Text(
                text = title,
                style = Title3.copy(textAlign = TextAlign.Start),
                color = TextStrong,
                modifier = Modifier.fillMaxWidth(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        Row(verticalAlignment = Alignment.Bottom) {
            callDetail.chatTitle?.let { chatTitle ->
                Text(
                    text = chatTitle,
                    style = Label4,
                    color = IconStrong,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The divider follows only a present chat title, so a null chat title leaves the
                // host with no leading separator.
                Divider()
            }
            callDetail.hostName?.let { hostName ->
                IconWithText(
                    icon = R.drawable.ic_host,
                    text = hostName
                )
            }
        }
        // This spacer is added on top of the column's 8.dp spacing, which separates the button row
        // further from the details above.
        Spacer(modifier = Modifier.height(24.dp))
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            verticalAlignment = Alignment.Bottom,
        ) {
            TvButton(
                textRes = R.string.join_meeting,
                focusRequester = focusRequester,
                onClick = joinMeetingAction,
            )
            // The weighted spacer pushes the paging indicator to the row's right edge.
            Spacer(modifier = Modifier.weight(1f))
            if (showPreviousAction || showNextAction) {
                // The && binds before ||, so arrows are focusable when they are shown and an
                // ONGOING focus request is pending, or whenever ONGOING is the currently focused
                // section, even if showNavigationArrows is false.
                PagingIndicator(
                    previousEnabled = showPreviousAction,
                    nextEnabled = showNextAction,
                    previousAction = previousAction,
                    nextAction = nextAction,
                    isFocusable = showNavigationArrows && focusSection.value == HomeScreenSection.ONGOING || currentFocusedSection.value == HomeScreenSection.ONGOING,
                )
            }
        }
    }
}

@Composable
private fun MeetingTimer(
    isLive: Boolean,
    remainingMeetingTime: State<String?>,
) {
    // A null timing string hides both the divider and the text. The audio icon appears only for a
    // recording call, and the ErrorDark tint applies to it.
    if (remainingMeetingTime.value != null) {
        Divider()
        IconWithText(
            icon = if (isLive) R.drawable.ic_audio else null,
            text = remainingMeetingTime.value.toString(),
            iconTint = ErrorDark,
        )
    }
}
