/*
 * Serves as a Compose key callback that sets the view model's showControls flag to true when a
 * D-pad centre or arrow key is released, and never consumes the event.
 */
package com.belrobex.tv.meetings.ui.compose

import android.view.KeyEvent
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel

class ControlsKeyHandler(
    private val meetingUiViewModel: MeetingUiViewModel,
) : (ComposeKeyEvent) -> Boolean {

    override fun invoke(event: ComposeKeyEvent) = onKeyEvent(event.nativeKeyEvent)

    private fun onKeyEvent(it: KeyEvent): Boolean {
        // Key-down events are ignored, so one press sets the flag once, on release.
        if (it.action == KeyEvent.ACTION_UP) {
            when (it.keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    meetingUiViewModel.showControls.value = true
                }
            }
        }
        // Returns false for every key, so focus movement and clicks still reach the other
        // handlers.
        return false
    }
}
