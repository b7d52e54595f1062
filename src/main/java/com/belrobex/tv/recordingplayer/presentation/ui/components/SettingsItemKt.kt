/*
 * Renders one row of a playback-speed list, labelling it from a PlayBackSpeed value and drawing it
 * differently when focused or selected. It turns on focus and click handling only while the drawer
 * is open. Back and gamepad B key presses go to onBackPress. The selected row shows a check-mark
 * icon and, once the drawer is open and the controls are shown, asks for focus after a short
 * delay. The icon is built on first use and cached in a private nullable variable.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.belrobex.tv.recordingplayer.R
import com.belrobex.tv.recordingplayer.presentation.ui.composables.PlayBackSpeed
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import com.belrobex.tv.ui.compose.resources.LightOnPrimaryAlpha8
import com.belrobex.tv.ui.compose.resources.LightOnPrimaryContainer
import com.belrobex.tv.ui.compose.resources.TextStyleBody1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lays out a 36 dp full-width row. A null isItemSelected acts like false, because every check uses
 * == true.
 */
@Suppress("LongMethod")
@Composable
fun SettingsItem(
    playBackSpeed: PlayBackSpeed,
    isItemSelected: Boolean? = null,
    onBackPress: () -> Unit,
    onClickAction: () -> Unit,
    drawerState: DrawerState,
    showControls: MutableState<Boolean>,
) {
    val scope = rememberCoroutineScope()
    // The when is exhaustive over the four PlayBackSpeed values, so a new value will not compile
    // until it has a branch here.
    val title = when(playBackSpeed) {
        PlayBackSpeed.Step05 -> stringResource(id = R.string.playback_speed_025)
        PlayBackSpeed.Step10 -> stringResource(id = R.string.playback_speed_05)
        PlayBackSpeed.Step15 -> stringResource(id = R.string.playback_speed_1)
        PlayBackSpeed.Step20 -> stringResource(id = R.string.playback_speed_15)
    }
    // Only the onFocusChanged listener set at 82 writes this value. It drives the background, text
    // and icon colours together.
    val isFocused = remember {
        mutableStateOf(false)
    }
    val itemFocusRequester = remember {
        FocusRequester()
    }
    // The modifier is kept in state so the effect below can swap it. It starts as plain Modifier,
    // so until the effect first runs the row has no focus or click handling.
    var itemModifier by remember {
        mutableStateOf<Modifier>(Modifier)
    }
    // Runs again whenever the selection or the drawer's open state changes. The focusRequester
    // must be attached here before requestFocus at 153 is called, or the request has no attached
    // target.
    LaunchedEffect(isItemSelected, drawerState.isOpen) {
        itemModifier = if (drawerState.isOpen) {
            Modifier
                .onFocusChanged {
                    isFocused.value = it.isFocused
                }
                .focusRequester(itemFocusRequester)
                .clickable {
                    onClickAction()
                }
                .focusable()
        } else {
            // While the drawer is closed, the row is neither focusable nor clickable, so D-pad
            // navigation cannot land on it.
            Modifier
                .focusable(enabled = false)
                .clickable(enabled = false) {}
        }
    }
    Box(
        modifier = Modifier
            .height(36.dp)
            .fillMaxWidth()
            .then(itemModifier)
            .onKeyEvent {
                if (it.type == KeyEventType.KeyDown) {
                    when (it.nativeKeyEvent.keyCode) {
                        android.view.KeyEvent.KEYCODE_BACK,
                        android.view.KeyEvent.KEYCODE_BUTTON_B -> {
                            onBackPress()
                            true
                        }
                        else -> false
                    }
                } else false
            }
            .background(
                color = if (isFocused.value) {
                    LightOnPrimary
                } else if (isItemSelected == true) {
                    LightOnPrimaryAlpha8
                } else Color.Transparent,
                shape = RoundedCornerShape(24.dp)
            ),
    ) {
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp)
                .align(Alignment.CenterStart),
            color = if (isFocused.value) {
                LightOnPrimaryContainer
            } else LightOnPrimary,
            style = TextStyleBody1,
        )
        // Only the selected row shows the check mark, aligned to the end with 15 dp padding.
        if (isItemSelected == true) {
            Icon(
                imageVector = IcExpand,
                contentDescription = "expand_icon",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 15.dp)
                    .size(16.dp),
                tint = if (isFocused.value) {
                    LightOnPrimaryContainer
                } else LightOnPrimary
            )
        }
    }
    // Moves focus to the selected item once the drawer is open and the controls are shown
    LaunchedEffect(isItemSelected, drawerState.isOpen, showControls.value) {
        if (isItemSelected == true && drawerState.isOpen && showControls.value) {
            // This runs in the rememberCoroutineScope rather than the effect's own scope, so a
            // change of keys does not cancel a pending request. The switch back to Main is needed
            // because focus changes must happen on the UI thread.
            scope.launch(Dispatchers.IO) {
                delay(200)
                withContext(Dispatchers.Main) {
                    itemFocusRequester.requestFocus()
                }
            }
        }
    }
}

/**
 * Builds the check-mark vector on the first read and stores it in _ExpandIcon. Every later read
 * returns that same instance.
 */
val IcExpand: ImageVector
    get() {
        if (_ExpandIcon != null) {
            return _ExpandIcon!!
        }
        _ExpandIcon = Builder(
            name = "Outlined.Done",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).apply {
            // One filled black path on a 24x24 viewport; the Icon tint replaces the black. It
            // traces a tick 1.4 units thick. For example, lineToRelative(-1.4, 1.4) from (4.8, 12)
            // ends at (3.4, 13.4).
            path(
                fill = SolidColor(Color(0xFF000000)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 1.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 1.0f,
                pathFillType = NonZero
            ) {
                moveTo(9.0f, 16.2f)
                lineTo(4.8f, 12.0f)
                lineToRelative(-1.4f, 1.4f)
                lineTo(9.0f, 19.0f)
                lineTo(21.0f, 7.0f)
                lineToRelative(-1.4f, -1.4f)
                lineTo(9.0f, 16.2f)
                close()
            }
        }.build()
        return _ExpandIcon!!
    }

/**
 * Cache for IcExpand, null until the first read.
 */
private var _ExpandIcon: ImageVector? = null
