/*
 * Shows a full-screen confirmation dialog for ending a call with a TV remote, with a title and
 * message on the left and End call and Cancel buttons stacked on the right. Focus goes to End call
 * once the dialog enters composition. Each button's onFocusChanged updates a flag, and a key
 * handler on the backdrop reads both flags to steer focus back onto the buttons. The buttons'
 * preview handlers move focus on key-down and consume it, while the backdrop reacts only on
 * key-up. Back, outside clicks and Cancel all lead to onDismiss, and only the End call button
 * calls onEndCall.
 */
@file:JvmName("EndCallAlertKt")

package com.belrobex.tv.direct_calls.ui.compose.component

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.component.TvButton
import com.belrobex.tv.ui.compose.resources.bgWhite
import com.belrobex.tv.ui.compose.resources.errorBright
import com.belrobex.tv.ui.compose.resources.paragraph4
import com.belrobex.tv.ui.compose.resources.staticWhite
import com.belrobex.tv.ui.compose.resources.textStrong
import com.belrobex.tv.ui.compose.resources.textSub
import com.belrobex.tv.ui.compose.resources.title2

@Composable
fun EndCallAlert(
    onDismiss: () -> Unit,
    onEndCall: () -> Unit,
) {
    // Each button gets its own requester so the key handlers below can move focus directly between
    // them.
    val endCallFocusRequester = remember { FocusRequester() }
    val cancelFocusRequester = remember { FocusRequester() }
    // These mirror the buttons' focus state and are remembered across recomposition; when both are
    // false, neither button holds focus, and the backdrop handler then pulls focus back.
    var isEndCallFocused by remember { mutableStateOf(false) }
    var isCancelFocused by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once each time the dialog enters composition and puts initial
    // focus on the End call button.
    LaunchedEffect(Unit) {
        endCallFocusRequester.requestFocus()
    }

    // Back is routed to onDismiss here as well as through dismissOnBackPress below, so either path
    // ends in the same callback.
    BackHandler {
        onDismiss()
    }

    // usePlatformDefaultWidth = false lets the dialog window take the full screen width, so the
    // fillMaxSize backdrop covers the whole screen.
    val dialogProperties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        usePlatformDefaultWidth = false
    )

    Dialog(
        onDismissRequest = onDismiss,
        properties = dialogProperties,
        content = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(bgWhite)
                    // Pulls focus back onto the buttons when neither holds it; never consumes the event.
                    .onKeyEvent { keyEvent ->
                        when (keyEvent.type) {
                            // Only key-up is handled here, while the buttons act on key-down, so a
                            // key the buttons already used arrives here after focus has moved; for
                            // example, Down on End call moves focus to Cancel on key-down, so on
                            // key-up isCancelFocused is true and the Down branch does nothing.
                            KeyEventType.KeyUp -> {
                                when (keyEvent.key) {
                                    Key.DirectionUp -> {
                                        // With no button focused, Up recovers focus onto End call,
                                        // and Up from Cancel also lands on End call.
                                        if (!isEndCallFocused && !isCancelFocused) {
                                            endCallFocusRequester.requestFocus()
                                        } else if (isCancelFocused) {
                                            endCallFocusRequester.requestFocus()
                                        }
                                    }

                                    Key.DirectionDown -> {
                                        // Down with nothing focused goes to End call rather than
                                        // Cancel, so recovered focus starts at the top button;
                                        // Down from End call goes to Cancel.
                                        if (!isEndCallFocused && !isCancelFocused) {
                                            endCallFocusRequester.requestFocus()
                                        } else if (isEndCallFocused) {
                                            cancelFocusRequester.requestFocus()
                                        }
                                    }

                                    Key.DirectionLeft, Key.DirectionRight, Key.DirectionCenter -> {
                                        // Sideways and center keys have no target of their own
                                        // here; they only recover focus when neither button has
                                        // it.
                                        if (!isEndCallFocused && !isCancelFocused) {
                                            endCallFocusRequester.requestFocus()
                                        }
                                    }

                                    else -> {}
                                }
                            }

                            else -> {}
                        }
                        false
                    },
                contentAlignment = Alignment.Center
            ) {
                // The text column sits on the left and the button column on the right, separated
                // by an 80 dp gap and centered on screen.
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text(
                            text = stringResource(R.string.end_call),
                            color = textStrong,
                            style = title2.copy(textAlign = TextAlign.Start)
                        )

                        Spacer(modifier = Modifier.height(16.dp))

                        Text(
                            text = stringResource(id = R.string.leave_call_msg),
                            color = textSub,
                            style = paragraph4.copy(textAlign = TextAlign.Start)
                        )
                    }

                    Spacer(modifier = Modifier.width(80.dp))

                    Column {
                        // The End call button shows a faint white fill with error-coloured
                        // content, switching to a solid error fill with white content when
                        // focused; both buttons scale to 1.1x on focus.
                        TvButton(
                            onClick = onEndCall,
                            icon = R.drawable.ic_end_call,
                            text = stringResource(R.string.end_call),
                            modifier = Modifier
                                .width(280.dp)
                                .height(48.dp)
                                .onFocusChanged { focusState ->
                                    isEndCallFocused = focusState.isFocused
                                }
                                .onPreviewKeyEvent { keyEvent ->
                                    if (keyEvent.type == KeyEventType.KeyDown) {
                                        // Down is consumed on key-down after moving focus to
                                        // Cancel, so it goes no further; other keys and every
                                        // key-up pass through.
                                        when (keyEvent.key) {
                                            Key.DirectionDown -> {
                                                cancelFocusRequester.requestFocus()
                                                true
                                            }
                                            else -> false
                                        }
                                    } else false
                                },
                            focusRequester = endCallFocusRequester,
                            colors = ButtonDefaults.colors(
                                containerColor = staticWhite.copy(alpha = 0.1f),
                                contentColor = errorBright,
                                focusedContainerColor = errorBright,
                                focusedContentColor = staticWhite
                            ),
                            scale = ButtonDefaults.scale(focusedScale = 1.1f)
                        )

                        Spacer(modifier = Modifier.height(12.dp))

                        // Cancel uses the default colours and calls onDismiss, the same callback
                        // as Back and outside clicks.
                        TvButton(
                            onClick = onDismiss,
                            icon = R.drawable.ic_cancel,
                            text = stringResource(R.string.cancel),
                            modifier = Modifier
                                .width(280.dp)
                                .height(48.dp)
                                .onFocusChanged { focusState ->
                                    isCancelFocused = focusState.isFocused
                                }
                                .onPreviewKeyEvent { keyEvent ->
                                    if (keyEvent.type == KeyEventType.KeyDown) {
                                        // This mirrors the End call handler: Up on key-down moves
                                        // focus back to End call and is consumed.
                                        when (keyEvent.key) {
                                            Key.DirectionUp -> {
                                                endCallFocusRequester.requestFocus()
                                                true
                                            }

                                            else -> false
                                        }
                                    } else false
                                },
                            focusRequester = cancelFocusRequester,
                            scale = ButtonDefaults.scale(focusedScale = 1.1f)
                        )
                    }
                }
            }
        }
    )
}
