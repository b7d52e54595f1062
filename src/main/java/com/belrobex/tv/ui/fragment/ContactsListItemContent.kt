/*
 * Renders one TV list row for a contact. The row keeps its own focus flag and feeds it to three
 * places: the row's selected state, the background colour and the leading action content. Clicking
 * the row hands the contact to the fragment's startIncomingCall. A fixed 8dp spacer follows every
 * row.
 */
package com.belrobex.tv.ui.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ListItem
import androidx.tv.material3.ListItemDefaults
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.ui.compose.resources.belrobexYellow
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryAlpha8
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryContainer

// One row of the contacts list: highlighted while focused and followed by a small gap
@Composable
internal fun ContactsListItemContent(
    contact: ContactData,
    fragment: ContactsFragment
) {
    // Starts false and belongs to this row's composition, so it resets if the row leaves
    // composition. The onFocusChanged handler below is its only writer.
    var isItemFocused by remember { mutableStateOf(false) }

    // Because selected follows focus, the focused row gets both the ListItem's selected styling
    // and the yellow background at once. An unfocused row shows the default background.
    ListItem(
        selected = isItemFocused, // Pass the actual focus state
        onClick = {
            fragment.startIncomingCall(contact)
        },
        headlineContent = {
            ContactRowContent(
                contact = contact
            )
        },
        modifier = Modifier
            .background(
                if (isItemFocused)
                    belrobexYellow // Focused highlight color
                else
                    lightOnPrimaryAlpha8 // Default background
            )
            .fillMaxWidth(1f)
            .onFocusChanged {
                // Writing this state recomposes the row. That swaps the background colour and
                // changes the isItemFocused value passed to ContactActionsContent, so both stay in
                // step with real focus.
                isItemFocused = it.isFocused
            },
        leadingContent = {
            ContactActionsContent(
                fragment = fragment,
                contact = contact,
                isItemFocused = isItemFocused
            )
        },
        trailingContent = {
            ContactTrailingIcon()
        },
        colors = ListItemDefaults.colors(
            lightOnPrimaryAlpha8,
            lightOnPrimary,
            belrobexYellow,
            lightOnPrimaryContainer
        ),
        scale = ListItemDefaults.scale(focusedScale = 1.02f),
    )

    // Gap below each contact
    Spacer(
        modifier = Modifier
            .height(8.dp)
    )
}
