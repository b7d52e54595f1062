package com.belrobex.tv.ui.fragment

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

// Hands focus to searchFocusRequest when the D-pad down key is released; never consumes the event.
internal class SearchFocusKeyListener(private val searchFocusRequest: FocusRequester) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(it: ComposeKeyEvent): Boolean = invokeKey(it.nativeKeyEvent)

    fun invokeKey(it: KeyEvent): Boolean {
        // Only the key release counts, so a held key's auto-repeated presses request focus just
        // once.
        if (it.action == KeyEvent.ACTION_UP && it.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            searchFocusRequest.requestFocus()
        }
        return false
    }
}
