/*
 * Renders the scheduled-meetings page of the TV home screen from three ScheduleMeetingViewModel
 * flows: a loader flag, the meeting list and an emptiness flag. It shows a loader, a grid of
 * meeting cards or an empty state. Selecting a card that has a meeting id starts MeetingUiActivity
 * with that meeting's details. Scrolling past the first grid item tells HomePageViewModel to fade
 * the banner, and reaching the last items asks the view model for another page.
 */
package com.belrobex.tv.ui.compose.screens

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.meetings.ui.activity.MeetingUiActivity
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import com.belrobex.tv.ui.compose.component.EmptyState
import com.belrobex.tv.ui.compose.component.HeaderWithLazyGrid
import com.belrobex.tv.ui.compose.component.ScheduleMeetingCard
import com.belrobex.tv.ui.compose.component.TitleLoader
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.ui.viewmodel.ScheduleMeetingViewModel
import com.belrobex.tv.util.applyIf
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

/**
 * drawerState is shared with the hosting drawer, so this screen can open it from the back key or
 * from DPAD left.
 */
@Composable
fun ScheduledScreen(
    drawerState: DrawerState,
    homePageViewModel: HomePageViewModel,
    scheduledMeetingViewModel: ScheduleMeetingViewModel,
) {
    val context = LocalContext.current
    // The cast yields null when the context is not an Activity, and then back with an open drawer
    // does nothing.
    val activity = LocalContext.current as? Activity
    val scheduledMeetingList by scheduledMeetingViewModel.scheduledMeetingList.collectAsState()
    val listLoader by scheduledMeetingViewModel.listLoader.collectAsState()
    val isScheduledMeetingsListEmpty by scheduledMeetingViewModel.isScheduledMeetingsListEmpty.collectAsState()
    val lazyGridState = rememberLazyGridState()
    // derivedStateOf makes readers update only when the boolean flips, not on every scroll; for
    // example, first visible index 0 gives false and index 3 gives true.
    val isScrolled by remember { derivedStateOf { lazyGridState.firstVisibleItemIndex > 0 } }

    // Back opens the drawer when it is closed, otherwise leaves the screen
    BackHandler {
        if (drawerState.currentValue == DrawerValue.Closed) {
            drawerState.setValue(DrawerValue.Open)
        } else {
            activity?.finish()
        }
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so init runs once each time the screen enters composition, not on every
        // recomposition.
        scheduledMeetingViewModel.init()
    }

    LaunchedEffect(isScrolled) {
        // Keyed on isScrolled, so the banner flag is written only when the scrolled state changes.
        homePageViewModel.addAlphaToBanner.value = isScrolled
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .applyIf(
                isScheduledMeetingsListEmpty || scheduledMeetingList.isEmpty(),
                Modifier
                    .onKeyEvent {
                        // Releasing DPAD left opens a closed drawer
                        if (it.nativeKeyEvent.action == KeyEvent.ACTION_UP &&
                            it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT &&
                            drawerState.currentValue == DrawerValue.Closed
                        ) {
                            drawerState.setValue(DrawerValue.Open)
                        }
                        // Returning false leaves the event unconsumed, so other key handlers still
                        // receive it.
                        false
                    }
                    .focusable(),
            )
            .padding(start = 80.dp, top = 104.dp),
    ) {
        // The loader takes precedence, and the grid appears only when both the flag and the list
        // say there are meetings; any other case shows the empty state.
        if (listLoader) {
            TitleLoader(2132083235)
        } else if (!isScheduledMeetingsListEmpty && scheduledMeetingList.isNotEmpty()) {
            HeaderWithLazyGrid(2132083235, 12.dp, lazyGridState) {
                items(scheduledMeetingList.size) { index ->
                    val meeting = scheduledMeetingList[index]
                    ScheduleMeetingCard(
                        Modifier,
                        meeting,
                        { scheduledMeeting: ScheduledMeeting ->
                            val meetingId = scheduledMeeting.meetingId
                            // Cards without a meeting id do nothing when selected.
                            if (meetingId != null) {
                                val intent = Intent(BelrobexTvApplication.appContext, MeetingUiActivity::class.java)
                                intent.putExtra(
                                    "VIEW_TYPE",
                                    if (scheduledMeeting.hostId == BelrobexWebSocketConnectionHandler.authenticator.zuid) {
                                        MeetingViewType.CREATE
                                    } else {
                                        MeetingViewType.JOIN
                                    },
                                )
                                intent.putExtra("isScheduledMeeting", true)
                                intent.putExtra("nrs_id", meetingId)
                                // The whole meeting object is sent alongside the separate fields
                                // below.
                                intent.putExtra("schedule_meeting_detail", scheduledMeeting)
                                intent.putExtra("meeting_title", scheduledMeeting.title)
                                intent.putExtra("chat_title", scheduledMeeting.chatTitle)
                                intent.putExtra("host_name", scheduledMeeting.hostName)
                                intent.putExtra("host_id", scheduledMeeting.hostId)
                                intent.putExtra("recurring_index", scheduledMeeting.recurringIndex)
                                context.startActivity(intent)
                            }
                        },
                        homePageViewModel::initDelayTimer,
                    )
                    // Load the next page when one of the last items is shown
                    if (index >= scheduledMeetingList.size - 4) {
                        // With 20 meetings, indices 16 to 19 trigger this call, and it is made
                        // each time one of those items composes.
                        scheduledMeetingViewModel.fetchMoreScheduledMeetings()
                    }
                }
            }
        } else {
            EmptyState(
                2132083235,
                Modifier.align(Alignment.CenterHorizontally),
                2131231276,
                2132083189,
            )
        }
    }
}
