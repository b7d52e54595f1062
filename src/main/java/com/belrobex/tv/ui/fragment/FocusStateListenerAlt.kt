/*
 * Focus callback for a contact row: each FocusState event overwrites the shared Boolean with
 * isFocused, and the row then reads that value to restyle itself.
 */
package com.belrobex.tv.ui.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

// Mirrors the card's focus into isCardFocussable.
internal class FocusStateListenerAlt(private val isCardFocussable: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        isCardFocussable.value = it.isFocused
    }
}
