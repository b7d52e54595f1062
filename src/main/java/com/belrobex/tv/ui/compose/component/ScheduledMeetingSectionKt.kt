@file:JvmName("ScheduledMeetingSectionKt")

package com.belrobex.tv.ui.compose.component

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.belrobex.tv.R
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.ui.component.HomeScreenSection
import android.content.Context
import kotlinx.coroutines.flow.Flow

/**
 * Provides a composable function for displaying a section of scheduled meetings in a horizontal lazy row.
 *
 * @param modifier The [Modifier] to be applied to each meeting item.
 * @param focusSection A mutable state of the current section being focused.
 * @param scheduledMeetingList The list of scheduled meetings to display.
 * @param onScheduledMeetingClick A callback invoked when a scheduled meeting item is clicked.
 * @param initDelayTimer A lambda function to initialize the delay timer for each meeting item.
 */
@Composable
fun ScheduledMeetingSection(
    modifier: Modifier = Modifier,
    focusSection: MutableState<HomeScreenSection?>,
    scheduledMeetingList: List<ScheduledMeeting>,
    onScheduledMeetingClick: (ScheduledMeeting) -> Unit,
    initDelayTimer: (Context, Long) -> Flow<String?>,
) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val lifecycleState by lifecycle.currentStateFlow.collectAsState()
    // Saveable, so the last focused card survives recreation and configuration changes; starts at
    // the first card (0).
    val indexOfFocusedItem: MutableState<Int> = rememberSaveable { mutableIntStateOf(0) }
    // Keyed on the list size only: a new requester list is built when the count changes, so
    // requester i always matches item i.
    val scheduledMeetingFocusRequesterList = remember(scheduledMeetingList.size) {
        MutableList(scheduledMeetingList.size) { FocusRequester() }
    }
    val sectionFocusRequester = remember { FocusRequester() }
    // A change of focusSection.value or lifecycleState relaunches this effect. A request made
    // while not RESUMED is left in focusSection and is served on resume.
    LaunchedEffect(focusSection.value, lifecycleState) {
        if (focusSection.value == HomeScreenSection.SCHEDULED && lifecycleState == Lifecycle.State.RESUMED) {
            sectionFocusRequester.requestFocus()
            // Consume the request so recomposition doesn't refocus, and so a later SCHEDULED
            // request changes the key and runs again.
            focusSection.value = null
        }
    }
    HeaderWithLazyRow(
        modifier = Modifier
            .focusRequester(sectionFocusRequester)
            .focusProperties {
                // Entering the row focuses the last focused item, or the last item if that index is gone.
                enter = {
                    scheduledMeetingFocusRequesterList.getOrNull(indexOfFocusedItem.value)
                        ?: scheduledMeetingFocusRequesterList.lastOrNull()
                        ?: FocusRequester.Default
                }
            },
        title = R.string.upcoming_meetings,
        content = {
            itemsIndexed(
                items = scheduledMeetingList,
                key = { index, meeting -> "scheduled_meeting_${meeting.meetingId}_${index}" },
            ) { index, meeting ->
                ScheduleMeetingCard(
                    modifier = modifier
                        .focusRequester(scheduledMeetingFocusRequesterList[index])
                        .onFocusChanged {
                            // Feeds the enter rule above. Leaving from the third card stores 2; if
                            // the list then shrinks to two cards, entry falls back to the last
                            // card.
                            if (it.isFocused) indexOfFocusedItem.value = index
                        },
                    meetingDetail = meeting,
                    onClick = onScheduledMeetingClick,
                    initDelayTimer = initDelayTimer,
                )
            }
        }
    )
}

/**
 * ScheduledMeetingSection's row content, in the form its compiled lambda (CapturedCallFunction,
 * kind 1) calls: a card per meeting, keyed and focus-tracked as above.
 */
@Suppress("UNCHECKED_CAST")
fun buildMeetingItems(
    scheduledMeetingList: List<*>,
    modifier: Modifier,
    scheduledMeetingFocusRequesterList: List<*>,
    indexOfFocusedItem: MutableState<Int>,
    onScheduledMeetingClick: Function1<*, *>,
    initDelayTimer: Function2<*, *, *>,
    scope: LazyListScope,
) {
    val meetings = scheduledMeetingList as List<ScheduledMeeting>
    val requesters = scheduledMeetingFocusRequesterList as List<FocusRequester>
    scope.itemsIndexed(
        items = meetings,
        key = { index, meeting -> "scheduled_meeting_${meeting.meetingId}_${index}" },
    ) { index, meeting ->
        ScheduleMeetingCard(
            modifier = modifier
                .focusRequester(requesters[index])
                .onFocusChanged { if (it.isFocused) indexOfFocusedItem.value = index },
            meetingDetail = meeting,
            onClick = onScheduledMeetingClick as (ScheduledMeeting) -> Unit,
            initDelayTimer = initDelayTimer as (Context, Long) -> Flow<String?>,
        )
    }
}

// The row's focus entry rule, as its compiled lambdas (FocusPropertiesLambda) call it: entering the
// row lands on the last focused card, or the last one, or the default when there are none.
@Suppress("UNCHECKED_CAST")
@JvmName("applyFocusState")
fun scheduledFocusEnter(items: List<*>, state: MutableState<Int>, direction: FocusDirection?): FocusRequester =
    (items as List<FocusRequester>).let { it.getOrNull(state.value) ?: it.lastOrNull() ?: FocusRequester.Default }

@JvmName("applyFocusProperties")
fun scheduledFocusProperties(items: List<*>, state: MutableState<Int>, properties: FocusProperties) {
    properties.enter = { scheduledFocusEnter(items, state, it) }
}

/**
 * ScheduledMeetingSection's restart, as its compiled lambda (SectionContentLambda) calls it; bit 0
 * of defaults means the caller left modifier out.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun updateScheduledMeetingSection(
    modifier: Modifier,
    focusSection: MutableState<HomeScreenSection?>,
    scheduledMeetingList: List<ScheduledMeeting>,
    onScheduledMeetingClick: (ScheduledMeeting) -> Unit,
    initDelayTimer: (Context, Long) -> Flow<String?>,
    changed: Int,
    defaults: Int,
) = ScheduledMeetingSection(
    if (defaults and 1 != 0) Modifier else modifier, focusSection, scheduledMeetingList, onScheduledMeetingClick, initDelayTimer,
)
