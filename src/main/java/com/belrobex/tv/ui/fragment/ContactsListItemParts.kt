package com.belrobex.tv.ui.fragment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.runtime.Composable
import androidx.tv.material3.Icon
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryContainer

// The parts of ContactsListItemContent's row, as ContactsListItem draws them.

// Opens a direct call with the contact (ContactCallAction).
internal fun ContactsFragment.startIncomingCall(contact: ContactData) = ContactCallAction(contact, this)()

@Composable
internal fun ContactRowContent(contact: ContactData) = ContactNameLabel(contact)()

// The profile picture, tinted by the row's focus.
@Composable
internal fun ContactActionsContent(fragment: ContactsFragment, contact: ContactData, isItemFocused: Boolean) =
    fragment.ProfilePic(contact.userId, if (isItemFocused) lightOnPrimaryContainer else lightOnPrimary)

@Composable
internal fun ContactTrailingIcon() = Icon(imageVector = Icons.Filled.Call, contentDescription = null)
