/*
 * Turns remote-control key presses into seek positions for a recorded-playback slider, and formats
 * millisecond values as clock text. The composable computes each new value from the current
 * seekbarValue and reports it through onSeekBarValueChange, clamped between zero and the duration
 * in playerState. It reports whether a seek is a tap, a hold or finished through
 * isSeekInProgressValueChange. The caller owns both the value and the seek state and passes them
 * back in. getFormattedTime is a standalone helper that produces h:mm:ss or mm:ss text.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components

import android.view.KeyEvent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.tooling.preview.Preview
import com.belrobex.tv.meetings.ui.compose.components.CustomizedSlider
import com.belrobex.tv.meetings.ui.compose.components.CustomizedSliderDefaults
import com.belrobex.tv.recordingplayer.presentation.ui.composables.SeekType
import app.player2.PlayerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

@Composable
fun RecordedPlayerSeekBar(
    trackWidth: Float,
    seekbarValue: Float,
    bufferedValue: Float,
    enabled: Boolean,
    playerState: PlayerState,
    drawerState: DrawerState,
    seekBarFocusRequester: FocusRequester,
    seekBarValueRange: ClosedFloatingPointRange<Float>,
    onKeyPress: () -> Unit,
    onBackPressed: () -> Unit,
    onClickSeekBar: () -> Unit,
    onSeekBarValueChange: (Float) -> Unit,
    onSeekBarFocusChange: (Boolean) -> Unit,
    isSeekInProgressValueChange: (seekType: SeekType) -> Unit,
    isSeekInProgress: MutableState<SeekType>,
) {

    // This scope is tied to the composition and is used by the key-release handlers to schedule
    // the return to IDLE. If the seek bar leaves the composition, a pending reset is cancelled
    // with it.
    val coroutineScope = rememberCoroutineScope()
    LaunchedEffect(Unit) {}
    // This is read from the shared state on every recomposition and drives the slider's isHold
    // look, so the slider follows the HOLD state the key handler reports.
    val isSeekBarHold = isSeekInProgress.value == SeekType.HOLD

    // The seek bar only handles keys, focus and clicks while drawerState.isClosed holds
    val seekBarModifier = if (drawerState.isClosed) {
        // Clicks use a new interaction source with no indication, so tapping the seek bar shows no
        // ripple.
        Modifier
            .onKeyEvent { keyEvent ->
                val keyCode = keyEvent.nativeKeyEvent.keyCode
                // By default the event is consumed. Only Up and unlisted key presses return false,
                // which lets them reach other handlers.
                var handled = true

                when (keyEvent.nativeKeyEvent.action) {

                    KeyEvent.ACTION_DOWN -> {
                        when (keyCode) {
                            // Each Left press moves the value back and marks the seek as a tap or
                            // a hold, then reports the key press to the caller.
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                // A held key seeks further the longer it repeats; a tap seeks by a fixed step
                                if (keyEvent.nativeKeyEvent.repeatCount > 1) {
                                    // The step grows with the repeat count: 5 repeats give 5 × 0.3
                                    // × 2000 = 3000, and 10 repeats give 6000. The first press and
                                    // the first repeat (repeatCount 0 and 1) both fall through to
                                    // the fixed 10000 tap step.
                                    val value =
                                        seekbarValue - (keyEvent.nativeKeyEvent.repeatCount * 0.3f) * 2000f
                                    // The value is clamped at zero, so seeking back from 4000 by
                                    // 10000 gives 0 rather than -6000.
                                    if (value > 0f) {
                                        onSeekBarValueChange(value)
                                    } else {
                                        onSeekBarValueChange(0f)
                                    }
                                    isSeekInProgressValueChange(SeekType.HOLD)
                                } else {
                                    val value = seekbarValue - 10000f
                                    if (value > 0f) {
                                        onSeekBarValueChange(value)
                                    } else {
                                        onSeekBarValueChange(0f)
                                    }
                                    isSeekInProgressValueChange(SeekType.TAP)
                                }

                                onKeyPress()
                            }

                            // Up counts as activity but is not consumed.
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                onKeyPress()
                                handled = false
                            }

                            // Back and B are consumed after calling onBackPressed.
                            KeyEvent.KEYCODE_BACK,
                            KeyEvent.KEYCODE_BUTTON_B -> {
                                onBackPressed.invoke()
                            }

                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                // At or past the duration, Right changes neither the value nor the
                                // seek state, but onKeyPress still fires.
                                if (seekbarValue < playerState.positionView.value.duration) {
                                    if (keyEvent.nativeKeyEvent.repeatCount > 1) {
                                        // This clamps to the duration. With a duration of 100000
                                        // and a value of 95000, 3 repeats add 1800 and give 96800.
                                        // A tap would reach 105000 and is cut to 100000.
                                        if ((seekbarValue + ((keyEvent.nativeKeyEvent.repeatCount * 0.3F)
                                                    * 2000f)) > playerState.positionView.value.duration
                                        ) {
                                            onSeekBarValueChange(playerState.positionView.value.duration.toFloat())
                                        } else {
                                            onSeekBarValueChange(
                                                seekbarValue + ((keyEvent.nativeKeyEvent.repeatCount * 0.3F) * 2000f),
                                            )
                                        }
                                        isSeekInProgressValueChange(SeekType.HOLD)
                                    } else {
                                        if ((seekbarValue + 10000f) > playerState.positionView.value.duration) {
                                            onSeekBarValueChange(playerState.positionView.value.duration.toFloat())
                                        } else {
                                            onSeekBarValueChange(seekbarValue + 10000f)
                                        }
                                        isSeekInProgressValueChange(SeekType.TAP)
                                    }
                                }
                                onKeyPress()
                            }

                            else -> {
                                onKeyPress()
                                handled = false
                            }
                        }
                    }

                    // Release events are always consumed, whatever the key.
                    KeyEvent.ACTION_UP -> {
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                // Clears the seek state shortly after the key is released
                                coroutineScope.launch(Dispatchers.IO) {
                                    delay(300L)
                                    isSeekInProgressValueChange(SeekType.IDLE)
                                }

                            }

                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                coroutineScope.launch(Dispatchers.IO) {
                                    delay(300L)
                                    isSeekInProgressValueChange(SeekType.IDLE)

                                }

                            }

                            // Center selects on release rather than press, calling the same
                            // callback as a click.
                            KeyEvent.KEYCODE_DPAD_CENTER -> {
                                onClickSeekBar.invoke()
                            }

                            else -> {}
                        }
                    }
                }
                handled
            }
            .onFocusChanged {
                // Every focus change is forwarded, both gaining and losing focus.
                onSeekBarFocusChange(it.isFocused)
            }
            .focusRequester(seekBarFocusRequester)
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
                onClick = onClickSeekBar,
            )
            .focusable()
    } else {
        // Outside the drawerState.isClosed state the seek bar cannot take focus, so it gets no key
        // events.
        Modifier.focusable(false)
    }

    // The slider is enabled only when the caller allows it and drawerState.isClosed holds, which
    // matches the modifier above.
    CustomizedSlider(
        trackWidth = trackWidth,
        isHold = isSeekBarHold,
        value = seekbarValue,
        onValueChange = onSeekBarValueChange,
        modifier = seekBarModifier,
        enabled = enabled && drawerState.isClosed,
        valueRange = seekBarValueRange,
        buffered = bufferedValue,
        colors = CustomizedSliderDefaults.colors(
            Color.White,
            Color.Transparent,
            Color(0xFF009DEB),
            Color(0xFF474A4A),
            Color(0xFF009DEB),
            Color(0xFF474A4A),
            Color(0xFF88888C),
            Color(0xFF545354),
            Color(0xFF545354),
        ),
    )

}

/**
 * Shows only the bare slider with fixed values and default colours, without the key handling or
 * the drawer and player state.
 */
@Preview
@Composable
fun SeekBarPreview() {
    CustomizedSlider(
        trackWidth = 3.18f,
        isHold = false,
        value = 10436f,
        onValueChange = {},
        valueRange = 0f..3165474f,
        buffered = 500f
    )
}

/**
 * The fractional part is dropped by toLong. For example, 3725000 ms gives hours 1, minutes 62 − 60
 * = 2 and seconds 3725 − 3720 = 5, producing "1:02:05". A value of 65000 gives "01:05".
 */
fun getFormattedTime(d: Float): String {
    d.toLong().let {

        val hours = TimeUnit.MILLISECONDS.toHours(it)
        // Subtracting whole hours and whole minutes leaves the remainder within the next larger
        // unit, so minutes and seconds stay in the range 0 to 59.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(it) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(it))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(it) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(it))

        return buildString {
            // Hours appear only when they are non-zero and are not zero-padded, while minutes and
            // seconds are always padded to two digits.
            if (hours != 0L) append("$hours:")
            append(String.format("%02d:%02d", minutes, seconds))
        }
    }
}
