/*
 * Shows a full-screen TV dialog with a title and message on the left and a column of one or two
 * buttons on the right. It closes through back press, an outside click or the dismiss button. Each
 * button's onFocusChanged writes a focus flag. The Box key listener reads those flags to pull
 * focus back onto the buttons when neither holds it. Each button's preview handler moves focus to
 * the other button on D-pad down or up. After the first frame the confirm button takes focus, and
 * the dismiss button and its focus path exist only when dismissButtonTextId is non-null.
 */
package com.belrobex.tv.ui.compose.component

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text

import com.belrobex.tv.ui.compose.resources.BgWhite
import com.belrobex.tv.ui.compose.resources.ErrorBright
import com.belrobex.tv.ui.compose.resources.Paragraph3
import com.belrobex.tv.ui.compose.resources.StaticWhite
import com.belrobex.tv.ui.compose.resources.TextStrong
import com.belrobex.tv.ui.compose.resources.TextSub
import com.belrobex.tv.ui.compose.resources.Title2

import kotlinx.coroutines.android.awaitFrame

/**
 * Passing null for dismissButtonTextId gives a one-button dialog. dismissAction is wired to the
 * back handler, the dialog's onDismissRequest and the dismiss button. The default confirmColors
 * show ErrorBright text on translucent white and swap to white text on ErrorBright when focused.
 */
@Composable
fun TvAlertDialog(
    @StringRes titleId: Int,
    @StringRes messageId: Int,
    @StringRes confirmTextId: Int,
    @StringRes dismissButtonTextId: Int?,
    @DrawableRes confirmIconId: Int? = null,
    @DrawableRes dismissIconId: Int? = null,
    confirmColors: ButtonColors = ButtonDefaults.colors(
        containerColor = StaticWhite.copy(alpha = 0.1f),
        contentColor = ErrorBright,
        focusedContainerColor = ErrorBright,
        focusedContentColor = StaticWhite
    ),
    confirmButtonClickAction: () -> Unit,
    dismissAction: () -> Unit = {}
) {
    // Both requesters are remembered so the same instances stay attached to their buttons across
    // recompositions.
    val confirmFocusRequester = remember { FocusRequester() }
    val dismissFocusRequester = remember { FocusRequester() }
    // These flags mirror the buttons' real focus and are read only by the Box-level key listener
    // to decide where focus should go.
    var isConfirmButtonFocused by remember { mutableStateOf(false) }
    var isDismissButtonFocused by remember { mutableStateOf(false) }


    // Back presses here and the dialog's own onDismissRequest both end in dismissAction.
    BackHandler(enabled = true) {
        dismissAction()
    }
    
    // Turning off usePlatformDefaultWidth lets the Box below fill the whole screen instead of the
    // platform's narrow dialog width.
    Dialog(
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        ),
        onDismissRequest = dismissAction
    ) {

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = BgWhite)
                // Moves focus back onto the buttons when neither of them holds it
                .onKeyEvent { event ->
                    if (event.nativeKeyEvent.action == KeyEvent.ACTION_UP) {
                        // Only key-up events are handled here, after the buttons' preview handlers
                        // have had the matching key-down.
                        when (event.nativeKeyEvent.keyCode) {
                            // Up goes to confirm from no focus or from dismiss. After dismiss's
                            // own handler has already moved focus on key-down, the key-up finds
                            // confirm focused and does nothing.
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                if (!isConfirmButtonFocused && !isDismissButtonFocused) {
                                    confirmFocusRequester.requestFocus()
                                } else if (isDismissButtonFocused) {
                                    confirmFocusRequester.requestFocus()
                                }
                            }

                            // Down goes from confirm to dismiss only when a dismiss button exists.
                            // For example, the confirm handler moves focus on key-down, so on
                            // key-up isDismissButtonFocused is already true and nothing runs
                            // twice.
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                if (!isConfirmButtonFocused && !isDismissButtonFocused) {
                                    confirmFocusRequester.requestFocus()
                                } else if (isConfirmButtonFocused && dismissButtonTextId != null) {
                                    dismissFocusRequester.requestFocus()
                                }
                            }

                            // Sideways and center keys only recover lost focus; they never move it
                            // between the buttons.
                            KeyEvent.KEYCODE_DPAD_LEFT,
                            KeyEvent.KEYCODE_DPAD_RIGHT,
                            KeyEvent.KEYCODE_DPAD_CENTER -> {
                                if (!isConfirmButtonFocused && !isDismissButtonFocused) {
                                    confirmFocusRequester.requestFocus()
                                }
                            }
                        }
                    }
                    // The event is never consumed here, so it keeps propagating after any focus
                    // request.
                    false

                },
            contentAlignment = Alignment.Center,
        ) {

            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The text column is capped at 360dp so long messages wrap instead of pushing the
                // buttons off screen.
                Column(
                    modifier = Modifier.widthIn(max = 360.dp)
                ) {

                    Text(
                        text = stringResource(id = titleId),
                        color = TextStrong,
                        style = Title2.copy(textAlign = TextAlign.Start)
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    Text(
                        text = stringResource(id = messageId),
                        color = TextSub,
                        style = Paragraph3.copy(textAlign = TextAlign.Start)
                    )

                }

                Spacer(modifier = Modifier.width(80.dp))

                Column {

                    TvButton(
                        confirmButtonClickAction,
                        confirmIconId,
                        stringResource(id = confirmTextId),
                        Modifier
                            .width(280.dp)
                            .height(48.dp)
                            .onFocusChanged { isConfirmButtonFocused = it.isFocused }
                            .onPreviewKeyEvent {
                                // Moving focus on key-down and returning true consumes the event,
                                // which stops the default focus search from picking a target.
                                // Without a dismiss button, false lets down pass through.
                                if (it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN &&
                                    it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
                                    dismissButtonTextId != null
                                ) {
                                    dismissFocusRequester.requestFocus()
                                    true
                                } else {
                                    false
                                }
                            },
                        confirmFocusRequester,
                        colors = confirmColors,
                        scale = ButtonDefaults.scale(focusedScale = 1.1f)
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    // When the id is null, dismissFocusRequester is never attached, so every
                    // request to it is guarded by this same null check.
                    if (dismissButtonTextId != null) {
                        TvButton(
                            dismissAction,
                            dismissIconId,
                            stringResource(id = dismissButtonTextId),
                            Modifier
                                .width(280.dp)
                                .height(48.dp)
                                .onFocusChanged { isDismissButtonFocused = it.isFocused }
                                .onPreviewKeyEvent {
                                    // Up on the dismiss button is always taken over and sends
                                    // focus to confirm.
                                    if (it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN &&
                                        it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP
                                    ) {
                                        confirmFocusRequester.requestFocus()
                                        true
                                    } else {
                                        false
                                    }
                                },
                            dismissFocusRequester,
                            scale = ButtonDefaults.scale(focusedScale = 1.1f)
                        )
                    }

                }

            }

        }

        // Focus the confirm button once the dialog has been laid out
        LaunchedEffect(Unit) {
            // Waiting one frame lets the confirm button attach its FocusRequester before the
            // request. Requesting focus on a requester not yet attached to a node throws.
            // LaunchedEffect(Unit) runs this only once per time the dialog enters composition.
            awaitFrame()
            confirmFocusRequester.requestFocus()
        }

    }

}
