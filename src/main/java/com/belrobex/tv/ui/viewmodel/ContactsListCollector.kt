/*
 * Publishes the frequent-contacts list: each emitted contact list replaces the view model's value
 * after filtering and sorting with ContactUsageComparator.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.domain.entity.ContactData
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.min

class ContactsListCollector internal constructor(private val viewModel: HomePageViewModel) :
    FlowCollector<List<ContactData>> {
    /**
     * min keeps subList in range, so 3 contacts give all 3.
     */
    override suspend fun emit(value: List<ContactData>) {
        // Keeps at most 10 contacts that are neither deleted nor blocked
        viewModel._frequentContactsList.value = value
            .filter { !it.isDeleted && !it.isBlocked }
            .sortedWith(ContactUsageComparator())
            .let { it.subList(0, min(10, it.size)) }
    }
}
