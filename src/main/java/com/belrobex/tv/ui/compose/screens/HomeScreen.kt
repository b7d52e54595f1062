/*
 * Renders the TV home screen: it collects the HomePageViewModel lists and loader flags, then shows
 * either a single empty-state card or a lazy column of ongoing, frequent, recent and scheduled
 * sections. The top-level helpers are wired in as the sections' click and focus callbacks, so the
 * screen itself keeps only Compose state. Two remembered values drive keyboard focus.
 * currentFocusedSection records which section last gained focus. initialFocusSection is handed to
 * the section components and chosen by three LaunchedEffects whenever list sizes, loaders or
 * drawer state change. A call to a contact goes through a pending remote id and name, a permission
 * prompt, and then DirectCallUiActivity.
 */
package com.belrobex.tv.ui.compose.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.direct_calls.ui.activity.DirectCallUiActivity
import com.belrobex.tv.direct_calls.ui.compose.utils.DirectCallPermissionHandler
import com.belrobex.tv.domain.entity.CallUiState
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.meetings.ui.activity.MeetingUiActivity
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import com.belrobex.tv.ui.activity.SearchContactActivity
import com.belrobex.tv.ui.component.HomeScreenSection
import com.belrobex.tv.ui.compose.component.FrequentlyContactedSection
import com.belrobex.tv.ui.compose.component.NoMeetingCard
import com.belrobex.tv.ui.compose.component.OngoingSection
import com.belrobex.tv.ui.compose.component.RecentCallsSection
import com.belrobex.tv.ui.compose.component.ScheduledMeetingSection
import com.belrobex.tv.ui.compose.component.UserProfileCard
import com.belrobex.tv.ui.compose.resources.StaticBlack
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

// ── Private named functions ────────────────────────────────────────────────────

private fun onRecentCallSelected(model: HomePageViewModel, state: CallUiState) {
    // Asks the view model for the caller's details by user id; the frequent-contact click does the
    // same, so both end at the user card shown further down.
    model.fetchUserDetails(state.userId)
}

/**
 * A back press first opens a closed drawer. Only a second back press, with the drawer no longer
 * closed, finishes the host activity; a null activity makes that second press do nothing.
 */
private fun handleBackPress(drawerState: DrawerState, activity: Activity?) {
    if (drawerState.currentValue == DrawerValue.Closed) {
        drawerState.setValue(DrawerValue.Open)
    } else {
        activity?.finish()
    }
}

/**
 * The Intent is built on the application context, while the start call uses the caller's context.
 */
private fun openContactSearch(context: Context) {
    context.startActivity(
        Intent(BelrobexTvApplication.appContext, SearchContactActivity::class.java)
    )
}

/**
 * Launches MeetingUiActivity for a scheduled meeting, passing every field the activity reads as an
 * extra.
 */
private fun openScheduledMeeting(context: Context, meeting: ScheduledMeeting) {
    // A meeting without an id returns here and opens nothing.
    val nrsId = meeting.meetingId ?: return
    val intent = Intent(BelrobexTvApplication.appContext, MeetingUiActivity::class.java)
    // The view type is CREATE when the meeting's host id equals the signed-in authenticator's
    // zuid, and JOIN for every other host.
    intent.putExtra(
        "VIEW_TYPE",
        if (meeting.hostId == BelrobexWebSocketConnectionHandler.authenticator.zuid)
            MeetingViewType.CREATE else MeetingViewType.JOIN
    )
    intent.putExtra("isScheduledMeeting", true)
    intent.putExtra("nrs_id", nrsId)
    // The whole ScheduledMeeting is passed as well as its separate fields, so the type must fit
    // one of Intent's Parcelable or Serializable putExtra overloads.
    intent.putExtra("schedule_meeting_detail", meeting)
    intent.putExtra("meeting_title", meeting.title)
    intent.putExtra("chat_title", meeting.chatTitle)
    intent.putExtra("host_name", meeting.hostName)
    intent.putExtra("host_id", meeting.hostId)
    intent.putExtra("recurring_index", meeting.recurringIndex)
    context.startActivity(intent)
}

/**
 * Starts the direct call only when both the pending id and name are set; otherwise it does nothing
 * and leaves the state as it is.
 */
fun startDirectCall(
    remoteUserId: MutableState<String?>,
    remoteUserName: MutableState<String?>,
    context: Context
) {
    val id   = remoteUserId.value
    val name = remoteUserName.value
    if (id != null && name != null) {
        context.startActivity(
            Intent(BelrobexTvApplication.appContext, DirectCallUiActivity::class.java).apply {
                putExtra("remote_user_id",   id)
                putExtra("remote_user_name", name)
            }
        )
        // Clearing both values after launching means a repeated grant callback cannot start the
        // same call twice.
        remoteUserId.value   = null
        remoteUserName.value = null
    }
}

/**
 * Drops the pending call target so a later permission result has nothing to start.
 */
private fun clearPendingCall(
    remoteUserId: MutableState<String?>,
    remoteUserName: MutableState<String?>
) {
    remoteUserId.value = null
    remoteUserName.value = null
}

/**
 * Hides the user card and sets loadUserDetails back to true, so the next card opens in its loading
 * state.
 */
private fun resetUserCard(model: HomePageViewModel) {
    model.showUserCard.value = null
    model.loadUserDetails.value = true
}

// Closes the user card and asks for call permissions before calling the contact.
private fun callContact(
    model: HomePageViewModel,
    remoteUserId: MutableState<String?>,
    remoteUserName: MutableState<String?>,
    showCallPermissionHandler: MutableState<Boolean>,
    contact: ContactData
) {
    model.showUserCard.value = null
    model.loadUserDetails.value = true
    remoteUserId.value = contact.userId
    // The name falls back to firstName when displayName is null; if both are null, startDirectCall
    // will refuse to launch the call.
    remoteUserName.value = contact.displayName ?: contact.firstName
    showCallPermissionHandler.value = true
}

/**
 * True while the drawer is closed or in any value other than Open; isHomeFocused derives from
 * this.
 */
private fun isDrawerNotOpen(drawerState: DrawerState): Boolean {
    return drawerState.currentValue != DrawerValue.Open
}

/**
 * Flags the view model to show the incoming-call UI once the recent section reports that it is
 * displaying one.
 */
private fun onIncomingCallShown(model: HomePageViewModel) {
    model.shouldShowIncomingCallUI.value = true
}

/**
 * ongoingListHasFocus follows both gaining and losing focus. The section is recorded only on gain,
 * so losing focus leaves the last section in place.
 */
private fun onOngoingFocusChanged(
    ongoingListHasFocus: MutableState<Boolean>,
    currentFocusedSection: MutableState<HomeScreenSection?>,
    focusState: FocusState
) {
    ongoingListHasFocus.value = focusState.isFocused
    if (focusState.isFocused) currentFocusedSection.value = HomeScreenSection.ONGOING
}

/**
 * Like the other section handlers below, it records the section on gain only and never clears it
 * on loss.
 */
private fun onUpcomingFocusChanged(
    currentFocusedSection: MutableState<HomeScreenSection?>,
    focusState: FocusState
) {
    if (focusState.isFocused) currentFocusedSection.value = HomeScreenSection.UPCOMING
}

private fun onFrequentFocusChanged(
    currentFocusedSection: MutableState<HomeScreenSection?>,
    focusState: FocusState
) {
    if (focusState.isFocused) currentFocusedSection.value = HomeScreenSection.FREQUENT
}

private fun onRecentFocusChanged(
    currentFocusedSection: MutableState<HomeScreenSection?>,
    focusState: FocusState
) {
    if (focusState.isFocused) currentFocusedSection.value = HomeScreenSection.RECENT
}

private fun onScheduledFocusChanged(
    currentFocusedSection: MutableState<HomeScreenSection?>,
    focusState: FocusState
) {
    if (focusState.isFocused) currentFocusedSection.value = HomeScreenSection.SCHEDULED
}

// ── Screen ────────────────────────────────────────────────────────────────────

@Composable
fun HomeScreen(
    homePageViewModel: HomePageViewModel,
    drawerState: DrawerState
) {
    // The same LocalContext is also cast to Activity; the cast yields null when the context is not
    // an Activity, and only back-press finishing needs it.
    val context  = LocalContext.current
    val activity = LocalContext.current as? Activity

    // Each `by collectAsState` read recomposes the screen when its flow emits, and the derived
    // states below track these reads too.
    val ongoingCalls           by homePageViewModel.ongoingList.collectAsState()
    val frequentContactsList   by homePageViewModel.frequentContactsList.collectAsState()
    val recentCallsList        by homePageViewModel.recentCallsList.collectAsState()
    val scheduledMeetingList   by homePageViewModel.scheduledMeetingList.collectAsState()
    val onGoingMeetingLoader   by homePageViewModel.onGoingMeetingLoader.collectAsState()
    val scheduledMeetingLoader by homePageViewModel.scheduledMeetingLoader.collectAsState()

    // Starts true and is handed to OngoingSection, so the ongoing row counts as focused before any
    // focus event has arrived.
    val ongoingListHasFocus       = remember { mutableStateOf(true) }
    // The section that the components should focus next; null means no focus request is pending.
    val initialFocusSection       = remember { mutableStateOf<HomeScreenSection?>(null) }
    // The last section that actually gained focus, set by the focus handlers and moved or cleared
    // by the effects below.
    val currentFocusedSection     = remember { mutableStateOf<HomeScreenSection?>(null) }
    // When set to true, DirectCallPermissionHandler shows its permission flow for the pending
    // remote user.
    val showCallPermissionHandler = remember { mutableStateOf(false) }
    // These two values are the pending call target, filled by callContact and emptied by
    // startDirectCall or clearPendingCall.
    val remoteUserId              = remember { mutableStateOf<String?>(null) }
    val remoteUserName            = remember { mutableStateOf<String?>(null) }

    // The empty card appears only when every list is empty, there is no upcoming meeting,
    // isCallsListEmpty is true, and neither loader is running. For example, empty lists while
    // onGoingMeetingLoader is still true still show the column with its spinner, not the card.
    val isHomeEmpty by remember {
        derivedStateOf {
            val hasNoContent = ongoingCalls.isEmpty()
                    && frequentContactsList.isEmpty()
                    && recentCallsList.isEmpty()
                    && scheduledMeetingList.isEmpty()
                    && homePageViewModel.upcomingScheduleMeeting.value == null
            val loadersIdle = !onGoingMeetingLoader && !scheduledMeetingLoader
            val callsListEmpty = homePageViewModel.isCallsListEmpty.value
            hasNoContent && callsListEmpty && loadersIdle
        }
    }

    // Recomputed whenever the drawer's current value changes.
    val isHomeFocused by remember { derivedStateOf { isDrawerNotOpen(drawerState) } }

    // Loading shows only while both loaders are true at once; when either one finishes, the
    // sections render.
    val isLoading by remember { derivedStateOf { scheduledMeetingLoader && onGoingMeetingLoader } }

    val scrollState = rememberTvLazyListState()

    // Example: the first visible item index is 2, there are no ongoing calls or upcoming meeting,
    // and the focused section is RECENT, so the result is true. With FREQUENT focused it is false.
    // With a null section it is true only when the drawer is open.
    val isScrolled by remember {
        derivedStateOf {
            scrollState.firstVisibleItemIndex > 0 &&
                    (ongoingCalls.isNotEmpty()
                            || homePageViewModel.upcomingScheduleMeeting.value != null
                            || ((currentFocusedSection.value != null || !isHomeFocused) &&
                            currentFocusedSection.value != HomeScreenSection.FREQUENT))
        }
    }

    // Intercepts the system back so the drawer opens before the activity can finish.
    BackHandler { handleBackPress(drawerState, activity) }

    // Keyed on Unit, so it runs once each time the screen enters composition; meeting data is
    // fetched before init is called.
    LaunchedEffect(Unit) {
        homePageViewModel.fetchMeetingListData()
        homePageViewModel.init()
    }

    // Mirrors the scroll flag into the view model, which is how the banner outside this screen
    // learns to add its alpha.
    LaunchedEffect(isScrolled) {
        homePageViewModel.addAlphaToBanner.value = isScrolled
    }

    // Seeded with the size from the first composition, so the first run of the effect below sees
    // no growth and does not scroll.
    val previousOngoingCallsSize = remember { mutableStateOf(ongoingCalls.size) }

    // Scroll to the top and focus the ongoing section when a new ongoing call appears.
    LaunchedEffect(ongoingCalls.size) {
        // Example: the size goes from 1 to 2, so the list scrolls to the top and ONGOING is
        // requested. A drop from 2 to 1 only updates the stored size.
        if (ongoingCalls.size > previousOngoingCallsSize.value && ongoingCalls.isNotEmpty()) {
            scrollState.animateScrollToItem(0)
            initialFocusSection.value = HomeScreenSection.ONGOING
            currentFocusedSection.value = HomeScreenSection.ONGOING
        }
        // Updated on every run, so each later comparison is against the size the effect saw last.
        previousOngoingCallsSize.value = ongoingCalls.size
    }

    // Move focus to a neighbouring section when the focused one becomes empty.
    LaunchedEffect(
        ongoingCalls.size,
        frequentContactsList.size,
        recentCallsList.size,
        scheduledMeetingList.size,
        homePageViewModel.upcomingScheduleMeeting.value,
        currentFocusedSection.value
    ) {
        // Focus is moved only while the drawer is closed and home holds focus; with the drawer
        // open, the focused section is left alone.
        if (drawerState.currentValue == DrawerValue.Closed && isHomeFocused) {
            val section = currentFocusedSection.value
            if (section != null) {
                // These availability rules match the conditions under which each section is
                // composed in the column below.
                val isSectionAvailable = when (section) {
                    HomeScreenSection.ONGOING   -> ongoingCalls.isNotEmpty()
                    // UPCOMING counts as available only while there are no ongoing calls.
                    HomeScreenSection.UPCOMING  -> homePageViewModel.upcomingScheduleMeeting.value != null && ongoingCalls.isEmpty()
                    HomeScreenSection.FREQUENT  -> frequentContactsList.isNotEmpty()
                    HomeScreenSection.RECENT    -> recentCallsList.isNotEmpty() || homePageViewModel.incomingCallData.value != null
                    HomeScreenSection.SCHEDULED -> scheduledMeetingList.isNotEmpty()
                }
                // Each fallback order below tries the nearest sections first. Example: FREQUENT is
                // focused, the frequent list empties, and the recent list has items, so focus
                // moves to RECENT before SCHEDULED is tried.
                if (!isSectionAvailable) {
                    val hasOngoing   = ongoingCalls.isNotEmpty()
                    val hasUpcoming  = homePageViewModel.upcomingScheduleMeeting.value != null
                    val hasFrequent  = frequentContactsList.isNotEmpty()
                    val hasRecent    = recentCallsList.isNotEmpty() || homePageViewModel.incomingCallData.value != null
                    val hasScheduled = scheduledMeetingList.isNotEmpty()
                    // In this fallback, hasUpcoming checks only that an upcoming meeting exists,
                    // without the no-ongoing-call condition used above.
                    val target = when (section) {
                        HomeScreenSection.ONGOING -> when {
                            hasUpcoming  -> HomeScreenSection.UPCOMING
                            hasFrequent  -> HomeScreenSection.FREQUENT
                            hasRecent    -> HomeScreenSection.RECENT
                            hasScheduled -> HomeScreenSection.SCHEDULED
                            else         -> null
                        }
                        HomeScreenSection.UPCOMING -> when {
                            hasOngoing   -> HomeScreenSection.ONGOING
                            hasFrequent  -> HomeScreenSection.FREQUENT
                            hasRecent    -> HomeScreenSection.RECENT
                            hasScheduled -> HomeScreenSection.SCHEDULED
                            else         -> null
                        }
                        HomeScreenSection.FREQUENT -> when {
                            hasRecent    -> HomeScreenSection.RECENT
                            hasScheduled -> HomeScreenSection.SCHEDULED
                            hasOngoing   -> HomeScreenSection.ONGOING
                            hasUpcoming  -> HomeScreenSection.UPCOMING
                            else         -> null
                        }
                        HomeScreenSection.RECENT -> when {
                            hasFrequent  -> HomeScreenSection.FREQUENT
                            hasScheduled -> HomeScreenSection.SCHEDULED
                            hasOngoing   -> HomeScreenSection.ONGOING
                            hasUpcoming  -> HomeScreenSection.UPCOMING
                            else         -> null
                        }
                        HomeScreenSection.SCHEDULED -> when {
                            hasRecent    -> HomeScreenSection.RECENT
                            hasFrequent  -> HomeScreenSection.FREQUENT
                            hasOngoing   -> HomeScreenSection.ONGOING
                            hasUpcoming  -> HomeScreenSection.UPCOMING
                            else         -> null
                        }
                    }
                    // When no section has content, both focus values stay as they were.
                    if (target != null) {
                        initialFocusSection.value = target
                        currentFocusedSection.value = target
                    }
                }
            }
        }
    }

    // Pick the section that should receive focus when the home content regains focus.
    LaunchedEffect(
        isHomeFocused,
        isLoading,
        ongoingCalls.size,
        frequentContactsList.size,
        recentCallsList.size,
        scheduledMeetingList.size,
        homePageViewModel.upcomingScheduleMeeting.value
    ) {
        // First drops the remembered section if its content has disappeared, using the same
        // availability rules as the fallback effect.
        when (currentFocusedSection.value) {
            HomeScreenSection.ONGOING   -> if (ongoingCalls.isEmpty()) currentFocusedSection.value = null
            HomeScreenSection.UPCOMING  -> if (homePageViewModel.upcomingScheduleMeeting.value == null || ongoingCalls.isNotEmpty()) currentFocusedSection.value = null
            HomeScreenSection.FREQUENT  -> if (frequentContactsList.isEmpty()) currentFocusedSection.value = null
            HomeScreenSection.RECENT    -> if (recentCallsList.isEmpty() && homePageViewModel.incomingCallData.value == null) currentFocusedSection.value = null
            HomeScreenSection.SCHEDULED -> if (scheduledMeetingList.isEmpty()) currentFocusedSection.value = null
            null -> currentFocusedSection.value = null
        }
        // Only a closed drawer with home focused produces a focus request; otherwise any pending
        // request is cancelled.
        if (isHomeFocused && drawerState.currentValue == DrawerValue.Closed) {
            // A surviving remembered section wins. Otherwise the first section with content is
            // picked in top-to-bottom order: ongoing, upcoming, frequent, recent, scheduled.
            initialFocusSection.value = currentFocusedSection.value ?: when {
                ongoingCalls.isNotEmpty()                                      -> HomeScreenSection.ONGOING
                homePageViewModel.upcomingScheduleMeeting.value != null         -> HomeScreenSection.UPCOMING
                frequentContactsList.isNotEmpty()                              -> HomeScreenSection.FREQUENT
                recentCallsList.isNotEmpty()
                        || homePageViewModel.incomingCallData.value != null    -> HomeScreenSection.RECENT
                scheduledMeetingList.isNotEmpty()                              -> HomeScreenSection.SCHEDULED
                else                                                           -> null
            }
            // The remembered section is consumed once it becomes a request; the focus handlers set
            // it again as soon as a section gains focus.
            currentFocusedSection.value = null
        } else {
            // A null request while the drawer is open keeps the sections from pulling focus away
            // from it.
            initialFocusSection.value = null
        }
    }

    // The empty-state branch replaces the whole column, so none of the section focus handlers
    // exist while it shows.
    if (isHomeEmpty) {
        // Made focusable so it can receive key events. A D-pad left key-up with the drawer closed
        // opens the drawer and consumes the event, and every other key passes on.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .height(400.dp)
                .onKeyEvent { keyEvent ->
                    if (keyEvent.nativeKeyEvent.action == KeyEvent.ACTION_UP
                        && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && drawerState.currentValue == DrawerValue.Closed) {
                        drawerState.setValue(DrawerValue.Open)
                        true
                    } else false
                }
                .focusable(),
            contentAlignment = Alignment.Center
        ) {
            NoMeetingCard(Modifier)
        }
    } else {
        // The column and the fade overlay share this Box, so the fade is drawn on top of the list.
        Box(modifier = Modifier.fillMaxSize()) {
            // Its key handler opens the drawer on a left key-up only while both loaders are true,
            // and on a back key-up whenever the drawer is closed. Each handled key is consumed,
            // and every other key is passed on.
            TvLazyColumn(
                modifier = Modifier
                    .onKeyEvent { keyEvent ->
                        if (keyEvent.nativeKeyEvent.action == KeyEvent.ACTION_UP
                            && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                            && drawerState.currentValue == DrawerValue.Closed
                            && scheduledMeetingLoader
                            && onGoingMeetingLoader) {
                            drawerState.setValue(DrawerValue.Open)
                            true
                        } else if (keyEvent.nativeKeyEvent.action == KeyEvent.ACTION_UP
                            && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK
                            && drawerState.currentValue == DrawerValue.Closed) {
                            drawerState.setValue(DrawerValue.Open)
                            true
                        } else false
                    }
                    .focusable()
                    .padding(top = if (isLoading) 0.dp else 104.dp)
                    .fillMaxSize(),
                state = scrollState,
                contentPadding = PaddingValues(bottom = 48.dp),
                verticalArrangement = if (isLoading) Arrangement.Bottom else Arrangement.Top
            ) {
                // During loading the column holds only a spinner item that fills the parent, with
                // no top padding and bottom arrangement; the 104dp top padding applies only to the
                // sections.
                if (isLoading) {
                    item {
                        Box(modifier = Modifier.fillParentMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                } else {
                    // The ongoing item is always composed. It receives two focus modifiers,
                    // ongoing and upcoming, the timer callbacks, and a flag that is true when any
                    // section below has content.
                    item {
                        OngoingSection(
                            Modifier.onFocusChanged { onOngoingFocusChanged(ongoingListHasFocus, currentFocusedSection, it) },
                            Modifier.onFocusChanged { onUpcomingFocusChanged(currentFocusedSection, it) },
                            ongoingCalls,
                            homePageViewModel.upcomingScheduleMeeting,
                            homePageViewModel::initDelayTimer,
                            homePageViewModel::initTimer,
                            initialFocusSection,
                            currentFocusedSection,
                            frequentContactsList.isNotEmpty() || recentCallsList.isNotEmpty() || scheduledMeetingList.isNotEmpty(),
                            ongoingListHasFocus
                        )
                    }
                    // Each optional item is added only when its section has content, and each
                    // brings its own spacer above it.
                    if (frequentContactsList.isNotEmpty()) {
                        item {
                            Spacer(modifier = Modifier.height(40.dp))
                            FrequentlyContactedSection(
                                Modifier.onFocusChanged { onFrequentFocusChanged(currentFocusedSection, it) },
                                frequentContactsList,
                                { contact -> homePageViewModel.fetchUserDetails(contact.userId) },
                                { openContactSearch(context) },
                                initialFocusSection
                            )
                        }
                    }
                    // The recent item also appears with an empty recent list while incoming-call
                    // data is present, matching the RECENT availability rule.
                    if (recentCallsList.isNotEmpty() || homePageViewModel.incomingCallData.value != null) {
                        item {
                            Spacer(modifier = Modifier.height(8.dp))
                            RecentCallsSection(
                                Modifier.onFocusChanged { onRecentFocusChanged(currentFocusedSection, it) },
                                initialFocusSection,
                                recentCallsList,
                                { state -> onRecentCallSelected(homePageViewModel, state) },
                                homePageViewModel.incomingCallData,
                                { onIncomingCallShown(homePageViewModel) }
                            )
                        }
                    }
                    // Selecting a meeting here goes through openScheduledMeeting, which skips
                    // meetings without an id.
                    if (scheduledMeetingList.isNotEmpty()) {
                        item {
                            Spacer(modifier = Modifier.height(36.dp))
                            ScheduledMeetingSection(
                                Modifier.onFocusChanged { onScheduledFocusChanged(currentFocusedSection, it) },
                                initialFocusSection,
                                scheduledMeetingList,
                                { meeting -> openScheduledMeeting(context, meeting) },
                                homePageViewModel::initDelayTimer
                            )
                        }
                    }
                }
            }

            // Fade shown over the top of the list once it has been scrolled.
            if (isScrolled && !isLoading) {
                // A 160dp band at the top that stays clear down to 40% of its height, darkens to
                // 30% alpha at 70%, then fades back to transparent at its bottom edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .align(Alignment.TopCenter)
                        .background(
                            Brush.verticalGradient(
                                0.4f to Color.Transparent,
                                0.7f to StaticBlack.copy(alpha = 0.3f),
                                0.8f to StaticBlack.copy(alpha = 0.2f),
                                0.9f to StaticBlack.copy(alpha = 0.1f),
                                1.0f to Color.Transparent
                            )
                        )
                )
            }
        }
    }

    // Composed on every pass, outside both branches. The showCallPermissionHandler flag controls
    // it, the second callback starts the pending call, and the third callback discards it.
    DirectCallPermissionHandler(
        showCallPermissionHandler,
        { startDirectCall(remoteUserId, remoteUserName, context) },
        { clearPendingCall(remoteUserId, remoteUserName) }
    )

    // user info popup
    if (homePageViewModel.showUserCard.value != null) {
        // The card is shown while showUserCard holds a value; dismissing it resets the card, and
        // calling a contact goes through callContact and the permission handler.
        UserProfileCard(
            homePageViewModel.loadUserDetails,
            homePageViewModel.showUserCard.value,
            { resetUserCard(homePageViewModel) },
            { contact ->
                callContact(homePageViewModel, remoteUserId, remoteUserName, showCallPermissionHandler, contact)
            }
        )
    }
}

/** The permission handler's refusal, as ClearFocusLambda calls it through this file's class. */
fun clearFocus(remoteUserId: MutableState<String?>, remoteUserName: MutableState<String?>): Unit? =
    clearPendingCall(remoteUserId, remoteUserName)
