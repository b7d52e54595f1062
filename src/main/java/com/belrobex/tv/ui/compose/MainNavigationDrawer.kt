/*
 * Builds the TV home shell: a modal side drawer of screen items, the content area that shows the
 * chosen screen, and the overlays for incoming calls and app updates. Drawer items write the
 * chosen screen into homePageViewModel.currentScreen, and the content area reads it back to decide
 * which screen to compose. Focus moves between drawer and content through one shared
 * FocusRequester and the saved selectedIndex, which setupFocusProperties reads when focus enters
 * the drawer. Accepting a call only stores its id and raises a flag; DirectCallPermissionHandler
 * then answers the call and opens the call activity. The update item and dialog appear only while
 * the update view model reports an update.
 */
package com.belrobex.tv.ui.compose

import androidx.compose.runtime.MutableState
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import androidx.tv.material3.Icon
import androidx.tv.material3.ModalNavigationDrawer
import androidx.tv.material3.NavigationDrawerItem
import androidx.tv.material3.NavigationDrawerItemDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.direct_calls.service.RingtonePlayer
import com.belrobex.tv.direct_calls.ui.activity.DirectCallUiActivity
import com.belrobex.tv.direct_calls.ui.compose.utils.DirectCallPermissionHandler
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.ui.component.BelrobexScreens
import com.belrobex.tv.ui.compose.component.BackgroundLayout
import com.belrobex.tv.ui.compose.component.IncomingCallCard
import com.belrobex.tv.ui.compose.component.TvAlertDialog
import com.belrobex.tv.ui.compose.resources.bgWhite
import com.belrobex.tv.ui.compose.resources.caption1
import com.belrobex.tv.ui.compose.resources.iconStrong
import com.belrobex.tv.ui.compose.resources.iconSub
import com.belrobex.tv.ui.compose.resources.label4
import com.belrobex.tv.ui.compose.resources.staticBlack
import com.belrobex.tv.ui.compose.resources.staticWhite
import com.belrobex.tv.ui.compose.resources.textSub
import com.belrobex.tv.ui.compose.resources.warningDark
import com.belrobex.tv.ui.compose.screens.HomeScreen
import com.belrobex.tv.ui.compose.screens.RecordingScreen
import com.belrobex.tv.ui.compose.screens.ScheduledScreen
import com.belrobex.tv.ui.compose.screens.SettingScreen
import com.belrobex.tv.ui.viewmodel.AppUpdateViewModel
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.ui.viewmodel.RecordingsViewModel
import com.belrobex.tv.ui.viewmodel.ScheduleMeetingViewModel
import kotlinx.coroutines.launch
import kotlin.enums.EnumEntries

@Composable
fun MainNavigationDrawer(
    homePageViewModel: HomePageViewModel,
    scheduleMeetingViewModel: ScheduleMeetingViewModel,
    recordingsViewModel: RecordingsViewModel,
    appUpdateViewModel: AppUpdateViewModel
) {
    // Collected as state, so a change adds or removes the update item below the screen items and
    // changes the down-key rule for the last screen item.
    val isUpdateAvailable by appUpdateViewModel.isUpdateAvailable.collectAsState()

    val context = LocalContext.current
    // Attached to BackgroundLayout, this is where focus goes whenever the drawer closes, whenever
    // a key reaches a drawer item while the drawer is closed, and when focus leaves the drawer
    // group.
    val mainContentFocusRequester = remember { FocusRequester() }
    // Saved with DrawerState.Saver, so an open or closed drawer survives recreation; it starts
    // Closed.
    val drawerState = rememberSaveable(saver = DrawerState.Saver) {
        DrawerState(DrawerValue.Closed)
    }
    // The saved index into screens, starting at 0. Clicks and focus on drawer items set it, and
    // setupFocusProperties reads it to pick which item takes focus when the drawer is entered.
    var selectedIndex = rememberSaveable { mutableIntStateOf(value = 0) }
    // Remembered once so the same entries list backs both the drawer items and the index lookup in
    // setupFocusProperties.
    val screens = remember { BelrobexScreens.entries }
    val updateNavigationItemFocusRequester = remember { FocusRequester() }

    // Focus state of the update item, permission dialog flag and pending call ID
    val isUpdateItemFocused = remember { mutableStateOf(false) }
    // Raised only by the incoming call card's accept and passed to DirectCallPermissionHandler as
    // its flag.
    val showLogoutDialog = remember { mutableStateOf(false) }
    // Holds the accepted call's id until permissions are granted; the grant callback and the
    // handler's third lambda both set it back to null.
    val pendingIncomingCallId = remember { mutableStateOf<String?>(null) }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(
                        brush = if (drawerState.currentValue == DrawerValue.Open) {
                            // While open, the drawer fades from 90% to 0% white from top to bottom
                            // so the content stays visible below; when closed it is a flat bgWhite
                            // strip.
                            Brush.verticalGradient(
                                listOf(
                                    bgWhite.copy(alpha = 0.9f),
                                    bgWhite.copy(alpha = 0.6f),
                                    bgWhite.copy(alpha = 0.0f)
                                )
                            )
                        } else {
                            Brush.linearGradient(
                                listOf(bgWhite, bgWhite)
                            )
                        }
                    )
                    .selectableGroup()
                    .focusProperties { setupFocusProperties(mainContentFocusRequester, screens, selectedIndex, this) }
                    .focusGroup(),
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Builds one drawer item per entry, in entries order, so the item index equals the
                // index used by selectedIndex.
                screens.forEachIndexed { index, screen ->
                    val isSelected =
                        (homePageViewModel.currentScreen.value == screen && !isUpdateItemFocused.value)
                    // Used as an expression, so the when must cover every entry; adding a screen
                    // entry needs a new branch here.
                    val (labelRes, iconRes) = when (screen) {
                        BelrobexScreens.HOME_SCREEN -> Pair(
                            R.string.home,
                            if (isSelected) R.drawable.ic_home_selected_tv else R.drawable.ic_home_unselected_tv
                        )

                        BelrobexScreens.SCHEDULED_MEETING_SCREEN -> Pair(
                            R.string.schedule,
                            if (isSelected) R.drawable.ic_date_selecetd_tv else R.drawable.ic_date_unselected_tv
                        )

                        BelrobexScreens.RECORDED_MEET_SCREEN -> Pair(
                            R.string.recorded_meetings,
                            if (isSelected) R.drawable.ic_recording_selected_tv else R.drawable.ic_recording_unselected_tv
                        )

                        BelrobexScreens.SETTINGS_SCREEN -> Pair(
                            R.string.screen_settings,
                            if (isSelected) R.drawable.ic_settings_selected_tv else R.drawable.ic_setting_unselected_tv
                        )

                    }
                    // The selected flag follows selectedIndex, while the icon and tint follow
                    // isSelected from the view model.
                    NavigationDrawerItem(
                        selected = selectedIndex.intValue == index,
                        colors = NavigationDrawerItemDefaults.colors(
                            containerColor = Color.Transparent,
                            contentColor = textSub,
                            focusedContainerColor = Color.Transparent,
                            focusedContentColor = iconStrong,
                            pressedContainerColor = Color.Transparent,
                            pressedContentColor = iconStrong,
                            selectedContainerColor = Color.Transparent,
                            selectedContentColor = if (!isUpdateItemFocused.value) iconStrong else textSub,
                        ),
                        leadingContent = {
                            Icon(
                                painter = painterResource(id = iconRes),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(40.dp)
                                    .align(Alignment.CenterHorizontally)
                                    .wrapContentSize(),
                                tint = if (isSelected) iconStrong else iconSub
                            )
                        },
                        onClick = {
                            selectedIndex.intValue = index
                            drawerState.setValue(DrawerValue.Closed)
                            mainContentFocusRequester.requestFocus()
                            homePageViewModel.currentScreen.value = screen
                        },
                        modifier = Modifier
                            .focusRequester(screen.focusRequester)
                            .onFocusChanged { focusState ->
                                if (focusState.hasFocus && drawerState.currentValue == DrawerValue.Open) {
                                    // Focus alone switches screens while the drawer is open:
                                    // moving focus from item 0 to item 1 sets selectedIndex to 1
                                    // and the content to screens[1] without a click. Focus
                                    // arriving while the drawer is closed changes nothing.
                                    selectedIndex.intValue = index
                                    homePageViewModel.currentScreen.value = screen
                                }
                            }
                            .onKeyEvent { keyEvent ->
                                when {
                                    // Right arrow leaves the drawer: it closes, focus returns to
                                    // the content and the event is consumed.
                                    keyEvent.key.keyCode == Key.DirectionRight.keyCode -> {
                                        drawerState.setValue(DrawerValue.Closed)
                                        mainContentFocusRequester.requestFocus()
                                        true
                                    }

                                    // With no update item, pressing down on index 3 (4 screens, 0
                                    // to 3) is consumed so focus cannot move past the last item;
                                    // with an update item the event falls through and focus can
                                    // reach it.
                                    keyEvent.key.keyCode == Key.DirectionDown.keyCode && selectedIndex.intValue == 3 && !isUpdateAvailable -> {
                                        // Last item (settings, index 3) without an update item below: keep focus here
                                        true
                                    }

                                    else -> {
                                        // Other keys are not consumed, so default focus movement
                                        // still runs. When the drawer is closed, focus is first
                                        // pulled back to the content.
                                        if (drawerState.currentValue == DrawerValue.Closed) {
                                            mainContentFocusRequester.requestFocus()
                                        }
                                        false
                                    }
                                }
                            }
                    ) {
                        // The collapsed drawer shows icons only; labels appear just while it is
                        // open.
                        if (drawerState.currentValue == DrawerValue.Open) {
                            Text(
                                text = stringResource(id = labelRes),
                                style = if (drawerState.currentValue == DrawerValue.Open) {
                                    caption1.copy(fontWeight = FontWeight.SemiBold)
                                } else {
                                    label4
                                }
                            )
                        }
                    }
                }

                // Update item below the screen items
                if (isUpdateAvailable) {
                    // Never marked selected; its focus state drives isUpdateItemFocused, which
                    // dims the screen items while it has focus.
                    NavigationDrawerItem(
                        selected = false,
                        colors = NavigationDrawerItemDefaults.colors(
                            containerColor = Color.Transparent,
                            contentColor = warningDark,
                            focusedContainerColor = Color.Transparent,
                            focusedContentColor = iconStrong,
                            pressedContainerColor = Color.Transparent,
                            pressedContentColor = warningDark,
                            selectedContainerColor = Color.Transparent,
                            selectedContentColor = iconStrong,
                        ),
                        leadingContent = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_update_app_tv),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(40.dp)
                                    .align(Alignment.CenterHorizontally)
                                    .wrapContentSize(),
                                tint = if (isUpdateItemFocused.value) iconStrong else warningDark
                            )
                        },
                        onClick = { openUpdateDialog(appUpdateViewModel, drawerState, mainContentFocusRequester) },
                        modifier = Modifier
                            .focusRequester(updateNavigationItemFocusRequester)
                            .onFocusChanged { focusState ->
                                isUpdateItemFocused.value = focusState.hasFocus
                            }
                            .onKeyEvent { keyEvent ->
                                when {
                                    // Same right-arrow handling as the screen items. There is no
                                    // down-key rule here.
                                    keyEvent.key.keyCode == Key.DirectionRight.keyCode -> {
                                        drawerState.setValue(DrawerValue.Closed)
                                        mainContentFocusRequester.requestFocus()
                                        true
                                    }

                                    else -> {
                                        if (drawerState.currentValue == DrawerValue.Closed) {
                                            mainContentFocusRequester.requestFocus()
                                        }
                                        false
                                    }
                                }
                            }
                    ) {
                        // Uses DrawerTitle, so this label also appears only while the drawer is
                        // open.
                        DrawerTitle(drawerState)
                    }
                }
            }
        },
        content = {
            BackgroundLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .focusRequester(focusRequester = mainContentFocusRequester),
                currentDeviceTime = homePageViewModel.currentDeviceTime,
                currentDeviceDate = homePageViewModel.currentDeviceDate,
                showSpinner = homePageViewModel.addAlphaToBanner,
            ) {
                // The composed screen comes from the view model's currentScreen, which the drawer
                // items set both on click and on focus.
                when (homePageViewModel.currentScreen.value) {
                    BelrobexScreens.HOME_SCREEN -> {
                        HomeScreen(
                            homePageViewModel = homePageViewModel, drawerState = drawerState)
                    }
                    // Each non-home branch sets addAlphaToBanner to true before composing its
                    // screen; BackgroundLayout receives the same state as showSpinner. The home
                    // branch does not write it.
                    BelrobexScreens.SCHEDULED_MEETING_SCREEN -> {
                        homePageViewModel.addAlphaToBanner.value = true
                        ScheduledScreen(drawerState, homePageViewModel, scheduleMeetingViewModel)
                    }
                    BelrobexScreens.RECORDED_MEET_SCREEN -> {
                        homePageViewModel.addAlphaToBanner.value = true
                        RecordingScreen(drawerState, recordingsViewModel, homePageViewModel)
                    }
                    BelrobexScreens.SETTINGS_SCREEN -> {
                        homePageViewModel.addAlphaToBanner.value = true
                        SettingScreen(
                            drawerState = drawerState,
                        )
                    }
                }
            }
        }
    )

    // rememberCoroutineScope ties the launched answer to this composition, so it is cancelled if
    // MainNavigationDrawer leaves the composition.
    val scope = rememberCoroutineScope()

    // Answers the pending call once call permissions are granted
    val onPermissionGranted: () -> Unit = {
        pendingIncomingCallId.value?.let { callId ->
            // Clearing the ID before every answer attempt, as startDirectCall does, prevents a
            // later grant from answering the same call again.
            pendingIncomingCallId.value = null
            // Runs with the callId captured before the pending id was cleared.
            scope.launch {
                val answerResult = homePageViewModel.answerCall(callId)
                // The call screen opens only on SUCCESS. On any other status nothing is opened,
                // and the pending ID was already cleared above.
                if (answerResult.status == TvResult.Status.SUCCESS) {
                    // The extras are read from incomingCallData when the answer succeeds. The name
                    // uses callerName and falls back to callerFullname when callerName is null; if
                    // incomingCallData itself is null, every caller extra is null and
                    // is_incoming_call is still true.
                    val intent = Intent(context.applicationContext, DirectCallUiActivity::class.java).apply {
                        putExtra("remote_user_id", homePageViewModel.incomingCallData.value?.callerUserId)
                        putExtra("remote_user_name", homePageViewModel.incomingCallData.value?.callerName ?: homePageViewModel.incomingCallData.value?.callerFullname)
                        putExtra("is_incoming_call", true)
                    }
                    context.startActivity(intent)
                }
            }
        }
    }

    // Permission check before answering; otherwise the pending call is cleared
    DirectCallPermissionHandler(
        showLogoutDialog,
        onPermissionGranted
    ) {
        pendingIncomingCallId.value = null
    }

    // Incoming Call Dialog
    val isIncomingCall = homePageViewModel.shouldShowIncomingCallUI.value

    // Read on each recomposition, so the card appears and disappears with the view model's
    // shouldShowIncomingCallUI.
    if (isIncomingCall) {
        // Accept only stops the ringtone, stores the id and raises the handler flag; the call is
        // answered later, in onPermissionGranted. Reject and dismiss stop the ringtone and report
        // straight to the view model, without the permission step.
        IncomingCallCard(
            data = homePageViewModel.incomingCallData.value,
            onAccept = { callId ->
                RingtonePlayer.stop()
                pendingIncomingCallId.value = callId
                showLogoutDialog.value = true
            },
            onReject = { callId ->
                RingtonePlayer.stop()
                homePageViewModel.rejectCall(callId)
            },
            onDismiss = { callId ->
                RingtonePlayer.stop()
                homePageViewModel.dismissIncomingCall()
            }
        )
    }

    // Shown while showUpdateDialog is true. Confirming calls startUpdate, and dismissing lowers
    // the flag, which removes the dialog on the next recomposition.
    if (appUpdateViewModel.showUpdateDialog.value)
        TvAlertDialog(
            R.string.update_your_app,
            R.string.subtext_update_app1,
            R.string.subtext_update_app2,
            R.string.yes_update_app,
            2131231292,
            2131230905,
            ButtonDefaults.colors(
                containerColor = staticWhite.copy(alpha = 0.1f),
                contentColor = staticWhite,
                focusedContainerColor = staticWhite,
                focusedContentColor = staticBlack,
            ),
            { appUpdateViewModel.startUpdate() },
            { appUpdateViewModel.showUpdateDialog.value = false }
        )
}

/**
 * Sets where focus goes when it crosses the drawer's focus group edge, so the drawer and content
 * move focus between each other without any lookup of the nearest item.
 */
internal fun setupFocusProperties(
    mainContentFocusRequester: FocusRequester,
    screens: EnumEntries<BelrobexScreens>,
    selectedIndex: MutableIntState,
    properties: FocusProperties
) {
    // Any exit from the drawer group goes to the main content, whatever the direction.
    properties.exit = { mainContentFocusRequester }
    // Entering the drawer focuses the item at selectedIndex: if selectedIndex is 2,
    // screens[2].focusRequester takes focus. The index must stay within 0 until the number of
    // entries, or this lookup throws.
    properties.enter = { screens[selectedIndex.intValue].focusRequester }
}

// Shows the update confirmation dialog and hands focus back to the content.
fun openUpdateDialog(appUpdateViewModel: AppUpdateViewModel, drawerState: DrawerState, mainContentFocusRequester: FocusRequester) {
    // Follows the same order as a screen item's click: raise the flag, close the drawer, then move
    // focus to the content, which sits behind the dialog while it shows.
    appUpdateViewModel.showUpdateDialog.value = true
    drawerState.setValue(DrawerValue.Closed)
    mainContentFocusRequester.requestFocus()
}

// The update item's label, shown only while the drawer is open.
@Composable
internal fun DrawerTitle(drawerState: DrawerState) {
    // Draws nothing while the drawer is closed, so the collapsed update item shows only its icon.
    if (drawerState.currentValue == DrawerValue.Open) {
        Text(
            text = stringResource(id = R.string.update_your_app),
            style = caption1.copy(fontWeight = FontWeight.SemiBold)
        )
    }
}

// The incoming call card's accept, as DrawerActionLambda calls it through this file's class: the
// ringtone stops and the call id is kept for the permission handler, whose flag is raised.
fun acceptIncomingCall(pendingIncomingCallId: MutableState<String?>, callUiShown: MutableState<Boolean>, callId: String): Unit? {
    // It uses the same three steps as the card's onAccept in MainNavigationDrawer, so callUiShown
    // plays the role of that flag.
    RingtonePlayer.stop()
    pendingIncomingCallId.value = callId
    callUiShown.value = true
    // Always returns Unit and never null, despite the nullable return type.
    return Unit
}
