/*
 * Renders one contact as a tv-material3 ListItem whose selected flag follows its own focus, then
 * adds a spacer below it.
 */
package com.belrobex.tv.ui.fragment

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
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
import androidx.tv.material3.Text
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.ui.compose.resources.belrobexYellow
import com.belrobex.tv.ui.compose.resources.body1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryAlpha8
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryContainer

// One row of the contacts screen's list: the contact's name with a call icon, highlighted while
// focused; a click hands the contact to onClick. An 8dp gap follows every row.
@Composable
internal fun SearchUserCard(user: ContactData, onClick: (ContactData) -> Unit) {
    // This state is local to the row and drives selected, so the row counts as selected exactly
    // while it holds focus.
    val isFocused = remember { mutableStateOf(false) }
    // The name falls back to firstName only when displayName is null, so an empty displayName
    // still shows as empty. The colors are passed in order as container, content, focused
    // container and focused content, and focus grows the row by 2%.
    ListItem(
        selected = isFocused.value,
        onClick = { onClick(user) },
        headlineContent = { Text(text = user.displayName ?: user.firstName, style = body1) },
        modifier = Modifier.fillMaxWidth().onFocusChanged { isFocused.value = it.isFocused },
        leadingContent = { Icon(Icons.Filled.Call, contentDescription = null, modifier = Modifier.size(24.dp)) },
        colors = ListItemDefaults.colors(lightOnPrimaryAlpha8, lightOnPrimary, belrobexYellow, lightOnPrimaryContainer),
        scale = ListItemDefaults.scale(focusedScale = 1.02f),
    )
    // The spacer is a sibling of the ListItem, so the 8 dp gap applies only inside a vertical
    // parent such as a Column.
    Spacer(Modifier.height(8.dp))
}
