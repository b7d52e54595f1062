/*
 * Builds a TV settings screen with a tab column on the left and a content column on the right that
 * shows the page chosen by the selected tab index. One saveable int state holds that index: tab
 * focus, tab clicks and the tab column's focus entry rule all read or write it. Back presses are
 * handled twice: the content column consumes key-up BACK to return focus to the selected tab, and
 * the screen-wide handler opens the drawer or finishes the activity. A logout path clears local
 * data and restarts at the login activity.
 */
@file:JvmName("SettingScreenKt")

package com.belrobex.tv.ui.compose.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.view.KeyEvent

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.authentication.listeners.AuthListener
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.ui.activity.LoginActivity
import com.belrobex.tv.ui.component.SettingTabs
import com.belrobex.tv.ui.compose.component.AccountsPage
import com.belrobex.tv.ui.compose.component.AboutUsPage
import com.belrobex.tv.ui.compose.component.TvAlertDialog
import com.belrobex.tv.ui.compose.component.LoadWebView
import com.belrobex.tv.ui.compose.component.LogsPage
import com.belrobex.tv.ui.compose.component.SettingMenuItem
import com.belrobex.tv.ui.viewmodel.LoggerViewModel
import com.belrobex.tv.util.ProfileImageUtil
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue

@Composable
fun SettingScreen(
    drawerState: DrawerState,
    model: LoggerViewModel = remember { LoggerViewModel() },
) {
    // The host context must be an Activity, because the cast on the next line fails for any other
    // context.
    val parentActivity = LocalContext.current
    val activity = parentActivity as Activity
    val zAuthenticatorApi = CommonComponentProvider.commonComponent.zAuthenticatorApi

    // Survives configuration changes and starts false until the effect below reads the stored flag
    // from the repository.
    val isDebugEnabled: MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }
    val showAlert = remember { mutableStateOf(false) }

    var hasFocusMenu = remember { mutableStateOf(false) }
    val menuFocusRequester = remember { FocusRequester() }

    val imageUrl = remember { mutableStateOf("") }
    // Keyed on Unit, so it runs once when the screen first enters composition and not on later
    // recompositions.
    LaunchedEffect(Unit) {
        isDebugEnabled.value = TvRepository.instance().getIsDebugEnabled()
        imageUrl.value = ProfileImageUtil.getProfilePicApiUrl(
            zAuthenticatorApi.zuid.toString()
        )
    }
    BackHandler {
        onBackPressed(drawerState, hasFocusMenu, activity)
    }

    // Saved across configuration changes, so the same tab and page come back after recreation.
    var selectedIndex = rememberSaveable { createSelectedIndex() }
    // Keyed on the debug flag, so the list is rebuilt only when that flag flips; with the flag
    // off, LOGS is dropped and the list shrinks by one entry.
    val filteredTab = remember(isDebugEnabled.value) {
        val allItems = SettingTabs.values().toList()
        if (isDebugEnabled.value) allItems else allItems.filter { it != SettingTabs.LOGS }
    }

    Row(
        Modifier
            .fillMaxSize()
            .padding(start = 68.dp, top = 88.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            Modifier
                .fillMaxHeight()
                .padding(top = 16.dp)
                .focusProperties {
                    // Makes focus entering the column land on the selected tab rather than the tab
                    // nearest the incoming direction.
                    setFocusProperties(filteredTab, selectedIndex, focusProperties = this)
                }
                .selectableGroup()
                .focusGroup()
                .weight(0.3f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            filteredTab.forEachIndexed { index, settingTab ->

                val modifier = Modifier
                    .focusRequester(settingTab.focusRequester)
                    .onFocusChanged {
                        // Selection follows focus only while the drawer is closed, so focus
                        // passing over the tabs while the drawer is open leaves the shown page
                        // unchanged.
                        if (it.isFocused && drawerState.currentValue == DrawerValue.Closed) {
                            selectedIndex.intValue = index
                        }
                    }

                SettingMenuItem(
                    selectedIndex.value == index,
                    modifier,
                    settingTab,
                    {
                        // A click selects the tab and then moves focus into the content column.
                        selectAndRequestFocus(
                            index,
                            menuFocusRequester,
                            { selectedIndex.value = index })
                    }
                )
            }
        }

        // Holds the page for the selected index and reports its own focus so the screen-wide back
        // handler can tell where focus is.
        Column(
            Modifier
                .fillMaxHeight()
                .weight(0.7f)
                .focusRequester(menuFocusRequester)
                .onFocusChanged { onFocusChanged(hasFocusMenu, it) }
                .onPreviewKeyEvent {
                    // Back on the content area moves focus back to the selected tab.
                    if (it.nativeKeyEvent.action == KeyEvent.ACTION_UP) {
                        // Only key-up events are examined; everything else returns false and
                        // passes on to other handlers.
                        return@onPreviewKeyEvent when (it.nativeKeyEvent.keyCode) {
                            KeyEvent.KEYCODE_BACK -> {
                                // With index 2 selected, focus returns to the third tab in the
                                // filtered list, and returning true consumes the event.
                                filteredTab[selectedIndex.value].focusRequester.requestFocus()
                                true
                            }

                            else -> false
                        }
                    } else return@onPreviewKeyEvent false
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The page is picked by position, not by tab value, so these branches must stay in the
            // same order as the filtered tab list.
            when (selectedIndex.value) {
                0 -> AccountsPage()
                1 -> LoadWebView(
                    "https://www.chatapp.example/privacy.html"
                )

                2 -> LoadWebView(
                    "https://www.chatapp.example/terms.html"
                )

                3 -> AboutUsPage()
                4 -> LogsPage(vm = model)
            }
        }
    }


    if (showAlert.value) {
        TvAlertDialog(
            2132082726,
            2132082727,
            2132082726,
            2132082801,
            confirmButtonClickAction = {
                onLogoutConfirmed(zAuthenticatorApi, parentActivity, activity)
            },
            dismissAction = {
                dismissLogoutDialog(showAlert)
            }
        )
    }
}

private fun createSelectedIndex(): MutableIntState = mutableIntStateOf(0)

/**
 * Runs the logout and, only on success, wipes local state before starting the login activity; the
 * started and failed callbacks do nothing.
 */
private fun onLogoutConfirmed(
    zAuthenticatorApi: ZAuthenticatorApi,
    parentActivity: Context,
    activity: Activity
) {
    zAuthenticatorApi.performLogout(object : AuthListener {
        override fun initiated() {}

        override fun success() {
            // Deletes each entry inside the cache directory, recursing into subdirectories, but
            // keeps the directory itself.
            if (parentActivity.cacheDir != null && parentActivity.cacheDir.isDirectory) {
                val files = parentActivity.cacheDir.listFiles()
                if (files != null) {
                    for (file in files) {
                        file.deleteRecursively()
                    }
                }
            }
            // Clears the default shared preferences with an asynchronous apply.
            PreferenceManager.getDefaultSharedPreferences(parentActivity)
                .edit().clear().apply()
            TvRepository.instance().clearData()
            BelrobexWebSocketConnectionHandler.disconnectWMS()
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            // Finishing the whole affinity removes the settings screen and the activities below it
            // from the task, so Back cannot return to them.
            activity.finishAffinity()
        }

        override fun failed() {}

    })
}

private fun dismissLogoutDialog(showAlert: MutableState<Boolean>) {
    showAlert.value = false
}

/**
 * With the drawer closed and focus outside the content column, Back opens the drawer; in any other
 * case it finishes the activity.
 */
fun onBackPressed(
    drawerState: DrawerState,
    hasFocusMenu: MutableState<Boolean>,
    activity: Activity?
) {
    if (drawerState.currentValue == DrawerValue.Closed && !hasFocusMenu.value) {
        drawerState.setValue(DrawerValue.Open)
    } else {
        activity?.finish()
    }
}

/**
 * Records whether the content column node itself has focus.
 */
private fun onFocusChanged(
    hasFocusMenu: MutableState<Boolean>,
    it: FocusState
) {
    hasFocusMenu.value = it.isFocused
}

private fun setFocusProperties(
    filteredTab: List<SettingTabs>,
    selectedIndex: MutableIntState,
    focusProperties: FocusProperties
) {
    // The enter lambda reads the index each time focus enters, so later selection changes are
    // picked up without rebuilding the properties.
    focusProperties.enter = {
        selectedFocusRequester(filteredTab, selectedIndex, it)
    }
}

/**
 * The focus direction is ignored; the result depends only on the selected index into the filtered
 * list.
 */
private fun selectedFocusRequester(
    filteredTab: List<SettingTabs>,
    selectedIndex: MutableIntState,
    it: FocusDirection
): FocusRequester {
    return filteredTab[selectedIndex.intValue].focusRequester
}

/**
 * Runs the selection callback before requesting focus, so the content column already holds the new
 * page when it receives focus.
 */
private fun selectAndRequestFocus(
    index: Int,
    menuFocusRequester: FocusRequester,
    selectedIndex: () -> Unit
) {
    selectedIndex()
    menuFocusRequester.requestFocus()
}

// The tab column's focus entry rule, as SettingsContentLambda calls it through this file's class.
@JvmName("settingsContentBlock")
fun settingsFocusEnter(filteredTab: List<SettingTabs>, selectedIndex: MutableIntState, direction: FocusDirection?): FocusRequester =
    filteredTab[selectedIndex.intValue].focusRequester

/**
 * Installs the same entry rule as the tab column on the given properties; the result is the Unit
 * that setFocusProperties returns.
 */
fun settingsContentScopeBlock(filteredTab: List<SettingTabs>, selectedIndex: MutableIntState, focusProperties: FocusProperties): Unit? =
    setFocusProperties(filteredTab, selectedIndex, focusProperties)
