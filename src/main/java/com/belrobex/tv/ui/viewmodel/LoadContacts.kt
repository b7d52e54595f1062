/*
 * Asks the shared repository to fetch contacts and drops the returned result.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.data.datasource.TvRepository

internal suspend fun loadContacts() {
    TvRepository.instance().fetchContacts()
}
