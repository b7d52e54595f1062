/*
 * Renders one home-screen row that shows, in order of priority, a pager over the ongoing calls
 * with a running timer, a card for the upcoming scheduled meeting, or a no-meeting card. With none
 * of these, the row stays empty. The pager's position and its last navigation direction live as
 * remembered state in OngoingSection. The previous and next callbacks write that state, and the
 * transition reads the direction to pick a slide side. Timer strings flow from initTimer through
 * TimerTextCollector into timerText, which the card reads. Clicking a card builds an Intent for
 * MeetingUiActivity from the call or meeting fields.
 */
package com.belrobex.tv.ui.compose.component

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.domain.entity.OngoingCall
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.ui.component.HomeScreenSection
import com.belrobex.tv.meetings.ui.activity.MeetingUiActivity
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import kotlinx.coroutines.flow.Flow

@Composable
fun OngoingSection(
    modifier: Modifier = Modifier,
    cardModifier: Modifier = Modifier,
    ongoingCalls: List<OngoingCall>,
    upcomingScheduleMeeting: State<ScheduledMeeting?>,
    initDelayTimer: (Context, Long) -> Flow<String?>,
    initTimer: (Long) -> Flow<String>,
    focusSection: MutableState<HomeScreenSection?>,
    currentFocusedSection: State<HomeScreenSection?>,
    showNoMeeting: Boolean,
    ongoingCardFocused: MutableState<Boolean>
) {
    // Two separate requesters: scope goes to the ongoing-call card and cardScope to the
    // upcoming-meeting card; remember keeps each one across recompositions.
    val scope = remember { FocusRequester() }
    val cardScope = remember { FocusRequester() }
    val context = LocalContext.current

    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 80.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (ongoingCalls.isNotEmpty()) {
            // These states are remembered only inside the non-empty branch, so if the list empties
            // and later refills they start again at index 0, with no direction and no timer text.
            val currentIndex = remember { mutableStateOf(0) }
            // Holds the last navigation direction: 1 after next, -1 after previous, and 0 before
            // any press.
            val timerIndex = remember { mutableStateOf(0) }
            // Stays null until the timer flow first emits.
            val timerText = remember { mutableStateOf<String?>(null) }

            // Keep the selected index within range when the list size changes
            LaunchedEffect(ongoingCalls.size) {
                currentIndex.value = currentIndex.value.coerceIn(0, ongoingCalls.lastIndex)
            }

            // The effect above runs only after composition, so this clamp guards the read in the
            // same frame the list shrinks; for example, index 3 with the list cut to 2 calls reads
            // call 1.
            val safeIndex = currentIndex.value.coerceIn(0, ongoingCalls.lastIndex)

            val currentOngoingCall = ongoingCalls[safeIndex]

            // Keyed on startTime, so collection restarts only when the shown call has a different
            // start time, and the old text stays visible until the new flow emits.
            LaunchedEffect(currentOngoingCall.startTime) {
                initTimer(currentOngoingCall.startTime).collect(TimerTextCollector(timerText))
            }

            // During a transition the exiting content keeps its old index, which can be past the
            // end of a shrunken list, so each content index is clamped again before use.
            AnimatedContent(
                targetState = safeIndex,
                modifier = modifier,
                transitionSpec = { contentTransform(timerIndex) },
                label = "OngoingMeetingTransition"
            ) { index ->
                val shownIndex = index.coerceIn(0, ongoingCalls.lastIndex)
                animatedContentBody(
                    currentIndex = shownIndex,
                    ongoingCalls = ongoingCalls,
                    ongoingCardFocused = ongoingCardFocused,
                    currentOngoingCall = ongoingCalls[shownIndex],
                    scope = scope,
                    focusSection = focusSection,
                    currentFocusedSection = currentFocusedSection,
                    timerText = timerText,
                    context = context,
                    timerIndex = timerIndex,
                    currentIndexState = currentIndex
                )
            }

        } else if (upcomingScheduleMeeting.value != null) {
            // Show card for the upcoming scheduled meeting
            UpcomingMeetingCard(
                cardModifier,
                focusSection,
                initDelayTimer,
                upcomingScheduleMeeting.value,
                cardScope
            ) { scheduledMeeting -> onScheduledMeetingClick(context, scheduledMeeting) }
        } else if (showNoMeeting) {
            NoMeetingCard(Modifier.padding(top = 20.dp))
        }
    }
}

// A positive direction slides the next card in from the right, otherwise from the left
private fun AnimatedContentTransitionScope<Int>.contentTransform(timerIndex: MutableState<Int>): ContentTransform {
    // Next sets the direction to 1, which slides the new card in from a full width to the right
    // while the old one leaves to the left; -1 and the initial 0 mirror this. Both slides take 250
    // ms, and the fades use their default timing.
    return if (timerIndex.value > 0) {
        val enter = slideInHorizontally(animationSpec = tween(250)) { it } + fadeIn()
        val exit = slideOutHorizontally(animationSpec = tween(250)) { -it } + fadeOut()
        enter togetherWith exit
    } else {
        val enter = slideInHorizontally(animationSpec = tween(250)) { -it } + fadeIn()
        val exit = slideOutHorizontally(animationSpec = tween(250)) { it } + fadeOut()
        enter togetherWith exit
    }
}

@Composable
private fun animatedContentBody(
    currentIndex: Int,
    ongoingCalls: List<OngoingCall>,
    ongoingCardFocused: MutableState<Boolean>,
    currentOngoingCall: OngoingCall,
    scope: FocusRequester,
    focusSection: MutableState<HomeScreenSection?>,
    currentFocusedSection: State<HomeScreenSection?>,
    timerText: MutableState<String?>,
    context: Context,
    timerIndex: MutableState<Int>,
    currentIndexState: MutableState<Int>
) {
    // The arrow flags come from the index this content was built with; for 3 calls, index 0 gives
    // previous false and next true, and index 2 gives next false.
    val totalOngoingCalls = ongoingCalls.size
    val canGoPrevious = currentIndex > 0
    val canGoNext = currentIndex < totalOngoingCalls - 1
    OngoingMeetingCard(
        currentOngoingCall,
        scope,
        focusSection,
        currentFocusedSection,
        timerText,
        { launchOngoingCall(currentOngoingCall, context) },
        { onPreviousClick(currentIndex, timerIndex, currentIndexState) },
        { onNextClick(currentIndex, totalOngoingCalls, timerIndex, currentIndexState) },
        canGoPrevious,
        canGoNext,
        ongoingCardFocused.value
    )
}

/**
 * A call without nrsId produces no navigation, so clicking it does nothing; ongoing calls always
 * open in JOIN mode.
 */
private fun launchOngoingCall(ongoingCall: OngoingCall, context: Context) {
    ongoingCall.nrsId?.let { nrsId ->
        // Navigate to MeetingUiActivity
        val intent = Intent(BelrobexTvApplication.appContext, MeetingUiActivity::class.java).apply {
            putExtra("VIEW_TYPE", MeetingViewType.JOIN)
            putExtra("nrs_id", nrsId)
            putExtra("meeting_title", ongoingCall.title)
            putExtra("chat_title", ongoingCall.chatTitle)
            putExtra("host_name", ongoingCall.hostName)
            putExtra("host_id", ongoingCall.hostId)
            putExtra("recurring_index", ongoingCall.recurringIndex)
        }
        context.startActivity(intent)
    }
}

/**
 * The bound check uses the index captured by the shown content, but the increment reads the live
 * state. The direction is written together with the index so the transition triggered by the new
 * index picks the right-to-left slide.
 */
private fun onNextClick(
    currentIndex: Int,
    totalOngoingCalls: Int,
    timerIndex: MutableState<Int>,
    currentIndexState: MutableState<Int>
) {
    if (currentIndex < totalOngoingCalls - 1) {
        timerIndex.value = 1
        currentIndexState.value = currentIndexState.value + 1
    }
}

/**
 * Mirrors onNextClick: on the first item it does nothing, otherwise it records direction -1 and
 * steps the live index down by one.
 */
private fun onPreviousClick(
    currentIndex: Int,
    timerIndex: MutableState<Int>,
    currentIndexState: MutableState<Int>
) {
    if (currentIndex > 0) {
        timerIndex.value = -1
        currentIndexState.value = currentIndexState.value - 1
    }
}

/**
 * Only meetings with a meetingId navigate, and that id is sent under the same nrs_id key that
 * ongoing calls use. The screen opens in CREATE mode when the host id equals the signed-in user's
 * zuid, and in JOIN mode otherwise. The whole meeting object is also passed as an extra, which
 * putExtra accepts only for Parcelable or Serializable values.
 */
private fun onScheduledMeetingClick(
    context: Context,
    scheduledMeeting: ScheduledMeeting
) {
    scheduledMeeting.meetingId?.let { meetingId ->
        val intent = Intent(BelrobexTvApplication.appContext, MeetingUiActivity::class.java).apply {
            putExtra(
                "VIEW_TYPE",
                if (scheduledMeeting.hostId == BelrobexWebSocketConnectionHandler.authenticator.zuid) {
                    MeetingViewType.CREATE
                } else {
                    MeetingViewType.JOIN
                }
            )
            putExtra(
                "isScheduledMeeting", true
            )
            putExtra("nrs_id", meetingId)
            putExtra("schedule_meeting_detail", scheduledMeeting)
            putExtra("meeting_title", scheduledMeeting.title)
            putExtra("chat_title", scheduledMeeting.chatTitle)
            putExtra("host_name", scheduledMeeting.hostName)
            putExtra("host_id", scheduledMeeting.hostId)
            putExtra("recurring_index", scheduledMeeting.recurringIndex)
        }
        context.startActivity(intent)
    }
}
