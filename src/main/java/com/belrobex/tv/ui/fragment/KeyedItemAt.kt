package com.belrobex.tv.ui.fragment

import com.belrobex.tv.domain.entity.ContactData

// Maps a list index to the key of the item at that index.
internal class KeyedItemAt(private val key: (ContactData) -> Any, private val items: List<ContactData>) : (Int) -> Any {
    /**
     * Throws for an index outside items; keys must be unique within the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
