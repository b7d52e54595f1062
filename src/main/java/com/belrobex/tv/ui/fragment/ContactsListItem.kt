/*
 * Renders the contact at a given lazy-list index as a TV ListItem. A remembered Boolean holds the
 * row's focus, and FocusStateListener writes it from onFocusChanged. That one state sets the
 * background color, the selected flag and the profile picture tint. ContactCallAction is the click
 * handler for the row's contact.
 */
package com.belrobex.tv.ui.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.ListItem
import androidx.tv.material3.ListItemDefaults
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.ui.compose.resources.belrobexYellow
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryAlpha8
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryContainer

// One contact row followed by an 8dp spacer; focus highlights the row and clicking starts a call.
internal class ContactsListItem(private val items: List<ContactData>, private val fragment: ContactsFragment) {
    @Composable
    operator fun invoke(it: LazyItemScope, index: Int) {
        // An index outside items throws, so callers must pass indices within the list's size.
        val item = items[index]
        // The state is remembered per item slot across recompositions and starts false, so a row
        // draws unfocused until its first focus event.
        val isCardFocussable = remember { mutableStateOf(false) }
        val cardContainerColor =
            if (isCardFocussable.value) belrobexYellow
            else lightOnPrimaryAlpha8
        // Remembered so the same listener, bound to this state, is reused on every recomposition.
        val focusListener = remember { FocusStateListener(isCardFocussable) }
        val modifier = Modifier
            .background(cardContainerColor)
            .fillMaxWidth()
            .onFocusChanged(focusListener)
        // Selection mirrors focus, so only the focused row is drawn as selected.
        val selected = isCardFocussable.value
        val colors = ListItemDefaults.colors(lightOnPrimaryAlpha8, lightOnPrimary, belrobexYellow, lightOnPrimaryContainer)
        val scale = ListItemDefaults.scale(focusedScale = 1.02f)
        // Rebuilt only when the item or fragment changes, so recompositions keep the same click
        // handler.
        val onClick = remember(item, fragment) { ContactCallAction(item, fragment) }

        ListItem(
            selected = selected,
            onClick = onClick,
            headlineContent = { ContactNameLabel(item)() },
            modifier = modifier,
            leadingContent = { ContactProfilePic(fragment, item, isCardFocussable)(this) },
            trailingContent = { Icon(imageVector = Icons.Filled.Call, contentDescription = null) },
            colors = colors,
            scale = scale
        )
        // The spacer is emitted after every row, the last one included.
        Spacer(Modifier.height(8.dp))
    }
}
