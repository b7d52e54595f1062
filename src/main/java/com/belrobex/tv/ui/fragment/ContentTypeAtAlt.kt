package com.belrobex.tv.ui.fragment

import com.belrobex.tv.domain.entity.ContactData

// Maps a list index to the content type of the item at that index.
internal class ContentTypeAtAlt(private val contentType: (ContactData) -> Any?, private val items: List<ContactData>) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
