/*
 * Keeps the frequent contacts row in step with a new contact list. An empty list clears the items
 * and drops the row. Otherwise the row is inserted if it is missing, and its items are synced by
 * position. The row's index depends on whether the ongoing meetings row is shown.
 */
package com.belrobex.tv.ui.fragment

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import com.belrobex.tv.domain.entity.ContactData

internal fun updateFrequentContacts(
    list: List<ContactData>,
    contactsList: ArrayObjectAdapter,
    fragment: LiveCallsRowSupportFragment,
    frequentlyContactedHeader: HeaderItem
) {
    // Handle empty list
    if (list.isEmpty()) {
        contactsList.clear()
        // The flag makes sure a second empty list does not remove some other row.
        if (fragment.homePageViewModel.isFrequentContactsRowAdded) {
            fragment.homePageViewModel.isFrequentContactsRowAdded = false
            // The contacts row sits right after the ongoing row when that row is shown, so it is
            // found at 1, or else at 0.
            val index = if (fragment.homePageViewModel.isOngoingMeetingRowAdded) 1 else 0
            fragment.arrayAdapter.removeItems(index, 1)
        }
    } else {
        fun updateContactsListAdapter() {
            if (!fragment.homePageViewModel.isFrequentContactsRowAdded) {
                fragment.homePageViewModel.isFrequentContactsRowAdded = true
                // Insert the contacts row after the ongoing meetings row, if that row is shown
                val contactsRow = ListRow(frequentlyContactedHeader, contactsList)
                val index = if (fragment.homePageViewModel.isOngoingMeetingRowAdded) 1 else 0
                fragment.arrayAdapter.add(index, contactsRow)
            }
            // With 4 items and 2 contacts, positions 0 and 1 are replaced and 2 items are removed
            // from index 2.
            if (contactsList.size() >= list.size) {
                // Update existing items and remove extra items if necessary
                list.forEachIndexed { index, contact ->
                    contactsList.replace(index, contact)
                }

                if (contactsList.size() > list.size) {
                    contactsList.removeItems(
                        list.size,
                        contactsList.size() - list.size
                    )
                }
            } else {
                // Add new items or update existing ones
                list.forEachIndexed { index, contact ->
                    if (index < contactsList.size()) {
                        // With 1 item and 3 contacts, position 0 is replaced and the other two
                        // contacts are appended.
                        contactsList.replace(index, contact)
                    } else {
                        contactsList.add(contact)
                    }
                }
            }
            // Replacements keep the item count, so the full range is announced to redraw the
            // changed cards.
            contactsList.notifyArrayItemRangeChanged(0, contactsList.size())

        }
        updateContactsListAdapter()
    }
}
