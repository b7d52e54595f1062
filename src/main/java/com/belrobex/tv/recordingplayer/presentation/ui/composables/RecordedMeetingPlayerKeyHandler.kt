package com.belrobex.tv.recordingplayer.presentation.ui.composables

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent

/**
 * Key event handler for handling D-Pad and back button events
 */
class RecordedMeetingPlayerKeyHandler(
    private val showControls: MutableState<Boolean>,
    private val activity: Activity?
) : (Any?) -> Any? {

    override fun invoke(arguments: Any?): Any? {
        // The argument wraps the platform KeyEvent
        val keyEventWrapper = arguments as KeyEvent
        // Handle the key event
        return onKeyEvent(keyEventWrapper.nativeKeyEvent)
    }

    private fun onKeyEvent(keyEvent: android.view.KeyEvent): Boolean {
        // Only key presses act; releases fall through without changing controls or the activity.
        if (keyEvent.action == android.view.KeyEvent.ACTION_DOWN) {
            when (keyEvent.keyCode) {
                android.view.KeyEvent.KEYCODE_DPAD_CENTER,
                android.view.KeyEvent.KEYCODE_DPAD_UP,
                android.view.KeyEvent.KEYCODE_DPAD_DOWN,
                android.view.KeyEvent.KEYCODE_DPAD_LEFT,
                android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    showControls.value = true
                }
                android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent.KEYCODE_BUTTON_B -> {
                    // Back with controls hidden finishes the activity; with controls shown it only
                    // hides them. This check must precede the reset below.
                    if (!showControls.value) {
                        activity?.finish()
                    }
                    showControls.value = false
                }
            }
        }
        // True is returned only for back keys, on press and release alike; other keys keep their default handling.
        return keyEvent.keyCode == android.view.KeyEvent.KEYCODE_BACK ||
            keyEvent.keyCode == android.view.KeyEvent.KEYCODE_BUTTON_B
    }
}
