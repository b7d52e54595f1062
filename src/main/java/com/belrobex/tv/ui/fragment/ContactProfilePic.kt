/*
 * Leading slot of a contact row: it draws the fragment's ProfilePic for the contact's user id,
 * with a color picked from the row's shared focus state.
 */
package com.belrobex.tv.ui.fragment

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryContainer

// Leading profile picture, tinted by the card's focus.
internal class ContactProfilePic(private val fragment: ContactsFragment, private val contact: ContactData, private val isCardFocussable: MutableState<Boolean>) {
    @Composable
    operator fun invoke(it: BoxScope) {
        // True gives lightOnPrimaryContainer and false gives lightOnPrimary; reading .value here
        // makes the picture recompose each time the focus listener writes the state.
        fragment.ProfilePic(contact.userId, if (isCardFocussable.value) lightOnPrimaryContainer else lightOnPrimary)
    }
}
