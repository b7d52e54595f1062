/*
 * Renders a home-screen row of recent call cards, optionally led by a card for a call that is
 * currently ringing, and remembers which card held focus so that re-entering the row returns to
 * it. RecentCallsSection builds one FocusRequester per card and records the focused card's index
 * from onFocusChanged. The row's focus-entry rule reads that index. The section also pulls focus
 * into the row when another part of the screen sets focusSection to RECENT while the lifecycle is
 * RESUMED. RecentlyContacted and IncomingRecentlyContacted draw the two kinds of card, while
 * getCallStatusColor, getCallTypeIcon and getCallTime turn a call's status and start time into its
 * icon tint, icon and time label.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.domain.entity.CallUiState
import com.belrobex.tv.domain.entity.IncomingCallData
import com.belrobex.tv.ui.component.HomeScreenSection
import com.belrobex.tv.ui.compose.resources.BlueDark
import com.belrobex.tv.ui.compose.resources.BlueLight
import com.belrobex.tv.ui.compose.resources.Caption1
import com.belrobex.tv.ui.compose.resources.ErrorBright
import com.belrobex.tv.ui.compose.resources.ErrorDark
import com.belrobex.tv.ui.compose.resources.IconDisabled
import com.belrobex.tv.ui.compose.resources.IconSub
import com.belrobex.tv.ui.compose.resources.Label2
import com.belrobex.tv.ui.compose.resources.StaticWhite
import com.belrobex.tv.ui.compose.resources.SuccessDark
import com.belrobex.tv.ui.compose.resources.SuccessLight
import com.belrobex.tv.ui.compose.resources.TextDisabled
import com.belrobex.tv.ui.compose.resources.TextStrong
import com.belrobex.tv.ui.compose.resources.TextSub
import com.belrobex.tv.ui.compose.resources.TextWhite
import com.belrobex.tv.util.Constants
import java.util.Calendar

/**
 * focusSection is both read and written here: once this section takes focus it sets focusSection
 * back to null, so a caller must set RECENT again each time it wants focus moved into this row.
 */
@Composable
fun RecentCallsSection(
    modifier: Modifier = Modifier,
    focusSection: MutableState<HomeScreenSection?>,
    recentCallsList: List<CallUiState>,
    onCallsClick: (CallUiState) -> Unit,
    incomingCallData: State<IncomingCallData?>,
    onIncomingCallClick: (IncomingCallData) -> Unit,
) {
    // A read-only snapshot of the calls, rebuilt only when an unequal list is passed in, so the
    // items below see one fixed list during a composition.
    val stableRecentCallsList = remember(recentCallsList) { recentCallsList.toList() }
    // Reading .value here subscribes this composition to incomingCallData, so a call arriving or
    // ending recomposes the section and re-keys the effect and requesters that depend on it.
    val stableIncomingCallData = incomingCallData.value
    // One requester per visible card, keyed on the card count. For example, 3 calls plus an
    // incoming call give 4 requesters: index 0 belongs to the incoming card and 1..3 to the calls.
    // A new list is created only when the count changes.
    val recentCallsFocusRequesterList = remember(stableRecentCallsList.size + if (stableIncomingCallData != null) 1 else 0) {
        List(stableRecentCallsList.size + if (stableIncomingCallData != null) 1 else 0) { FocusRequester() }
    }
    val listState = rememberTvLazyListState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsState()
    val sectionFocusRequester = remember { FocusRequester() }
    // An index into recentCallsFocusRequesterList, not into the call list, so it already includes
    // the incoming-card offset.
    var indexOfFocusedItem by remember { mutableStateOf(0) }

    // Runs when the incoming call appears or changes, and does nothing when it becomes null.
    LaunchedEffect(stableIncomingCallData) {
        if (stableIncomingCallData != null) {
            // Brings the incoming card into view and makes it the card that focus re-enters, so a
            // ringing call is what the user reaches first.
            listState.scrollToItem(0)
            indexOfFocusedItem = 0
        }
    }

    // Section focus is only requested while the screen is RESUMED; reaching RESUMED relaunches the
    // effect. The request is then cleared so that this effect does not grab focus again for it.
    LaunchedEffect(focusSection.value, lifecycleState) {
        if (focusSection.value == HomeScreenSection.RECENT &&
            lifecycleState == Lifecycle.State.RESUMED
        ) {
            sectionFocusRequester.requestFocus()
            focusSection.value = null
        }
    }

    // The section requester and the entry rule sit on the row's modifier, so requestFocus above
    // lands on the row and the entry rule picks the card.
    HeaderWithLazyRow(
        modifier = Modifier
            .focusRequester(sectionFocusRequester)
            // Entering the row restores focus to the last focused card
            .focusProperties {
                // The index is read when focus enters, not when the rule is built. If the list has
                // shrunk, say from 5 cards to 2 while the index is still 4, focus falls back to
                // the first card. An empty row falls back to FocusRequester.Default.
                enter = {
                    recentCallsFocusRequesterList.getOrNull(indexOfFocusedItem)
                        ?: recentCallsFocusRequesterList.firstOrNull()
                        ?: FocusRequester.Default
                }
            },
        title = R.string.recently_contacted,
        content = {
            // Add incoming call card if available
            if (stableIncomingCallData != null) {
                // The fixed key keeps the incoming card's identity separate from the call items,
                // whose keys all start with recent_call_.
                item("incoming_call_card") {
                    IncomingRecentlyContacted(
                        modifier = modifier
                            .focusRequester(recentCallsFocusRequesterList.getOrNull(0) ?: FocusRequester.Default)
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused) {
                                    indexOfFocusedItem = 0
                                }
                            },
                        data = stableIncomingCallData,
                        onClick = { data -> onIncomingCallClick(data) }
                    )
                }
            }

            // Regular call cards
            val itemOffset = if (stableIncomingCallData != null) 1 else 0

            itemsIndexed(
                stableRecentCallsList,
                key = { index, call -> "recent_call_${call.userId}_$index" }
            ) { index, item ->
                RecentlyContacted(
                    modifier = modifier
                        .focusRequester(
                            recentCallsFocusRequesterList.getOrNull(index + itemOffset) ?: FocusRequester.Default
                        )
                        .onFocusChanged { focusState ->
                            if (focusState.isFocused) {
                                // With an incoming card shown, focusing the second call (index 1)
                                // stores 2.
                                indexOfFocusedItem = index + itemOffset
                            }
                        },
                    callUiState = item,
                    onClick = { state ->
                        onCallsClick(state)
                    }
                )
            }
        },
        lazyRowState = listState,
    )
}

/**
 * Draws one finished call: the name (with a repeat count), then a status icon and a time label.
 * Text and icon colors follow the card's own focus state, not the Card colors alone.
 */
@Composable
fun RecentlyContacted(
    modifier: Modifier = Modifier,
    callUiState: CallUiState,
    onClick: (CallUiState) -> Unit,
) {
    // Set by onFocusChanged on the card and read by the content below to switch text and icon
    // colors.
    val isFocused = remember { mutableStateOf(false) }

    Card(
        onClick = {
            onClick(callUiState)
        },
        modifier = modifier
            .width(200.dp)
            .height(72.dp)
            .onFocusChanged { focusState ->
                isFocused.value = focusState.isFocused
            },
        colors = CardDefaults.colors(
            containerColor = StaticWhite.copy(alpha = 0.1f),
            contentColor = if (callUiState.callStatus == CallUiState.CallStatus.IncomingMissed) ErrorDark else TextStrong,
            focusedContainerColor = StaticWhite,
            focusedContentColor = TextWhite,
        ),
        scale = CardDefaults.scale(
            focusedScale = 1.01f,
        ),
        border = CardDefaults.border(
            focusedBorder = Border.None,
        ),
    ) {
        val isFocused by isFocused

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(1.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = callUiState.userName,
                    modifier = Modifier.height(24.dp),
                    color = if (callUiState.callStatus == CallUiState.CallStatus.IncomingMissed) {
                        if (isFocused) {
                            ErrorBright
                        } else {
                            ErrorDark
                        }
                    } else {
                        if (isFocused) TextWhite else TextStrong
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Label2.copy(textAlign = TextAlign.Start),
                )
                // The count is shown only for repeated calls, for example 3 gives "(3)". A count
                // of 1 or less shows nothing.
                if (callUiState.continuousCallCount > 1) {
                    Text(
                        text = "(${callUiState.continuousCallCount})",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(24.dp),
                        color = if (isFocused) TextDisabled else TextSub,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = Label2.copy(textAlign = TextAlign.Start),
                    )
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The status's enum name serves as the icon's accessibility description.
                Icon(
                    painter = painterResource(id = getCallTypeIcon(callUiState.callStatus)),
                    contentDescription = callUiState.callStatus.name,
                    modifier = Modifier.size(16.dp),
                    tint = getCallStatusColor(callUiState.callStatus, isFocused),
                )
                Text(
                    text = getCallTime(callUiState.startTime),
                    modifier = Modifier.fillMaxWidth(),
                    color = if (isFocused) TextDisabled else TextSub,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Caption1.copy(textAlign = TextAlign.Start),
                )
            }
        }
    }
}

@Composable
fun IncomingRecentlyContacted(
    modifier: Modifier = Modifier,
    data: IncomingCallData?,
    onClick: (IncomingCallData) -> Unit,
) {
    // With null data nothing is composed, so there is no card and no click target.
    if (data != null) {
        val isFocused = remember { mutableStateOf(false) }

        Card(
            onClick = {
                onClick(data)
            },
            modifier = modifier
                .width(200.dp)
                .height(72.dp)
                .onFocusChanged { focusState ->
                    isFocused.value = focusState.isFocused
                },
            colors = CardDefaults.colors(
                containerColor = StaticWhite.copy(alpha = 0.1f),
                contentColor = BlueDark,
                focusedContainerColor = StaticWhite,
                focusedContentColor = BlueLight,
            ),
            scale = CardDefaults.scale(
                focusedScale = 1.01f,
            ),
            border = CardDefaults.border(
                focusedBorder = Border.None,
            ),
        ) {
            val isFocused by isFocused

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            ) {
                Text(
                    text = data.callerName,
                    modifier = Modifier.height(24.dp),
                    color = if (isFocused) BlueLight else BlueDark,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Label2.copy(textAlign = TextAlign.Start),
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        modifier = Modifier.size(16.dp),
                        painter = painterResource(
                            id = when {
                                // Any call that is not an audio call is treated as a video call,
                                // both for the icon here and for the label below.
                                data.isAudioCall -> {
                                    R.drawable.ic_phone
                                }

                                else -> {
                                    R.drawable.ic_video_call
                                }
                            },
                        ),
                        contentDescription = "callType",
                        tint = if (isFocused) BlueLight else BlueDark
                    )
                    Text(
                        text =
                            when {
                                data.isAudioCall -> {
                                    stringResource(id = R.string.audio_call)
                                }

                                else -> {
                                    stringResource(id = R.string.video_call)
                                }
                            },
                        style = Caption1,
                        color = if (isFocused) TextDisabled else TextSub,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Maps a call status to an icon tint, with a lighter shade when focused. Connected calls are
 * success colors; declined calls, incoming missed calls and incoming cancelled calls are error
 * colors; outgoing cancelled and missed calls are muted. Both inner when expressions have no else
 * branch, so a new status must be added to each one.
 */
fun getCallStatusColor(callStatus: CallUiState.CallStatus, isFocused: Boolean): Color {
    return when (isFocused) {
        true -> {
            when (callStatus) {
                CallUiState.CallStatus.Outgoing, CallUiState.CallStatus.Incoming -> SuccessLight
                CallUiState.CallStatus.OutgoingDeclined, CallUiState.CallStatus.IncomingDeclined, CallUiState.CallStatus.IncomingMissed, CallUiState.CallStatus.IncomingCancelled -> ErrorBright
                CallUiState.CallStatus.OutgoingCancelled, CallUiState.CallStatus.OutgoingMissed -> IconDisabled
            }
        }

        false -> {
            when (callStatus) {
                CallUiState.CallStatus.Outgoing, CallUiState.CallStatus.Incoming -> SuccessDark
                CallUiState.CallStatus.OutgoingDeclined, CallUiState.CallStatus.IncomingDeclined, CallUiState.CallStatus.IncomingMissed, CallUiState.CallStatus.IncomingCancelled -> ErrorDark
                CallUiState.CallStatus.OutgoingCancelled, CallUiState.CallStatus.OutgoingMissed -> IconSub
            }
        }
    }
}

@Composable
fun getCallTime(time: Long): String {
    // The branches are checked in order against the day of the year. If that day is today the
    // result is null, so no day label is shown. If it is the day before, the label is "yesterday".
    // Otherwise the label is a date, and the year is included only when the years differ. For
    // example, when today is day 100, a call on day 99 shows the yesterday string, and a call on
    // day 50 of the same year uses "MMM d".
    val yesterday
        = when (Constants.calendar(time).get(Calendar.DAY_OF_YEAR)) {
            Constants.calendar().get(Calendar.DAY_OF_YEAR) -> {
                null
            }
            Constants.calendar().get(Calendar.DAY_OF_YEAR) - 1 -> {
                stringResource(id = R.string.yesterday)
            }
            else -> {
                // Only this branch compares years; the two branches above compare the day of the
                // year alone.
                if (Constants.calendar(time).get(Calendar.YEAR) != Constants.calendar().get(Calendar.YEAR)) {
                    Constants.getDayFromMillis(time, "MMM d, yyyy")
                } else {
                    Constants.getDayFromMillis(time, "MMM d")
                }
            }
        }
    // The result is the time of day from Constants.getTimeFromMillis, followed by the day label
    // with a comma before it when one was chosen.
    return "${Constants.getTimeFromMillis(time)} ${yesterday?.let { ", $it" } ?: ""}"
}

@Composable
private fun getCallTypeIcon(status: CallUiState.CallStatus): Int = when (status) {
    CallUiState.CallStatus.Outgoing,
    CallUiState.CallStatus.OutgoingDeclined,
    CallUiState.CallStatus.OutgoingCancelled,
    CallUiState.CallStatus.OutgoingMissed -> R.drawable.ic_call_made

    CallUiState.CallStatus.Incoming,
    CallUiState.CallStatus.IncomingDeclined -> R.drawable.ic_call_received

    CallUiState.CallStatus.IncomingMissed,
    CallUiState.CallStatus.IncomingCancelled -> R.drawable.ic_call_missed_outgoing
}

// The row's focus entry rule, as its compiled lambdas (FocusPropertiesLambda) call it: entering the
// row lands on the last focused card, or the first one, or the default when there are none.
@Suppress("UNCHECKED_CAST")
@JvmName("applyFocusState")
fun recentFocusEnter(items: List<*>, state: MutableState<Int>, direction: FocusDirection?): FocusRequester =
    (items as List<FocusRequester>).let { it.getOrNull(state.value) ?: it.firstOrNull() ?: FocusRequester.Default }

/**
 * Installs the same entry rule on a FocusProperties. The lambda reads state.value each time focus
 * enters, not when it is installed, and items must hold FocusRequesters because recentFocusEnter
 * casts the list to that type.
 */
@JvmName("applyFocusProperties")
fun recentFocusProperties(items: List<*>, state: MutableState<Int>, properties: FocusProperties) {
    properties.enter = { recentFocusEnter(items, state, it) }
}
