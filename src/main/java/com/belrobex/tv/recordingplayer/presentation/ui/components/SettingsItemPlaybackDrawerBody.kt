/*
 * Renders a playback-speed drawer: a fixed-width white panel that lists every PlayBackSpeed value
 * as a SettingsItem, with a back-arrow close button beside it. Choosing an item goes through
 * runSelectAction, which reports the speed and then closes the drawer. An item's back press and
 * the arrow button only close it. drawerState and showControls are passed unchanged to each
 * SettingsItem, and drawerState.isOpen also goes to the close button.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.belrobex.tv.recordingplayer.R
import com.belrobex.tv.recordingplayer.presentation.ui.composables.PlayBackSpeed
import com.belrobex.tv.ui.compose.resources.BgWhite
import com.belrobex.tv.ui.compose.resources.CallOut1
import com.belrobex.tv.ui.compose.resources.LightOnPrimary

/**
 * selectedPlaybackSetting is a non-null enum value, so exactly one listed item is marked selected.
 * The caller owns the drawer's state and decides what closing means through onClickCloseButton.
 */
@Composable
internal fun SettingsItemPlaybackDrawerBody(
    selectedPlaybackSetting: PlayBackSpeed,
    onSelectItem: (PlayBackSpeed) -> Unit,
    onClickCloseButton: () -> Unit,
    drawerState: DrawerState,
    showControls: MutableState<Boolean>
) {
    Row {
        // The drawer panel is always laid out left-to-right
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Column(
                modifier = Modifier
                    .width(280.dp)
                    .fillMaxHeight()
                    .background(
                        BgWhite,
                        RectangleShape
                    )
                    .padding(top = 38.dp, bottom = 24.dp)
            ) {
                // The heading's side padding matches the item list's 24 dp, so the title and the
                // rows line up on the same left edge.
                Text(
                    text = stringResource(R.string.label_speed),
                    modifier = Modifier
                        .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                    color = LightOnPrimary,
                    style = CallOut1
                )
                Column(
                    modifier = Modifier
                        .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // Items appear in the enum's declaration order, so adding a PlayBackSpeed
                    // constant adds a row here without other changes.
                    PlayBackSpeed.values().forEach { speed ->

                        val isSelected = speed == selectedPlaybackSetting

                        // Keyed only on onClickCloseButton, so the same callback is reused across
                        // recompositions until that callback changes.
                        val onClickCallBack = remember(onClickCloseButton) {
                            {
                                onClickCloseButton()
                            }
                        }
                        // The key includes speed so that each row's lambda captures its own speed.
                        // Without it, a remembered lambda could report another row's value after
                        // the list changes.
                        val onSelectCallback = remember(
                            onSelectItem,
                            speed,
                            onClickCloseButton
                        ) {
                            { runSelectAction(onSelectItem, speed, onClickCloseButton) }
                        }

                        SettingsItem(
                            playBackSpeed = speed,
                            isItemSelected = isSelected,
                            onBackPress = onClickCallBack,
                            onClickAction = onSelectCallback,
                            drawerState = drawerState,
                            showControls = showControls
                        )
                    }
                }
            }
        }
        // The spacer and close button sit outside the LTR provider, so they follow the surrounding
        // layout direction. Only the panel is forced to left-to-right.
        Spacer(modifier = Modifier.width(12.dp))
        // drawerState.isOpen is read at composition, so the button's state follows the drawer's
        // open state as it recomposes.
        DrawerCloseButton(
            Modifier
                .padding(top = 30.dp)
                .size(32.dp),
            drawerState.isOpen,
            Icons.Filled.ArrowBack,
            remember(onClickCloseButton) {
                {
                    onClickCloseButton()
                }
            }
        )
    }
}

/**
 * Select comes before close, so the new speed is reported while the drawer is still open. Close
 * then runs even when the chosen speed equals the current one.
 */
fun runSelectAction(onSelectItem: (PlayBackSpeed) -> Unit, speed: PlayBackSpeed, onClickCloseButton: () -> Unit) {
    onSelectItem(speed)
    onClickCloseButton()
}
