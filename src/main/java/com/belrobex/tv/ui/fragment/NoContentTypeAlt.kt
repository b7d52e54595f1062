package com.belrobex.tv.ui.fragment

// Default content type for list items: none.
internal object NoContentTypeAlt : (Any?) -> Nothing? {
    /**
     * A null content type puts every item into one reuse pool.
     */
    override fun invoke(item: Any?): Nothing? = null
}
