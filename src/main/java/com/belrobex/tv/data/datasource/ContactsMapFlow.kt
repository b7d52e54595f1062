/*
 * Exposes a flow of contact entity lists as a flow of domain contact lists; each collect call
 * wraps the collector in a new ContactsMapCollector, which converts every emission.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.ContactsEntity
import com.belrobex.tv.domain.entity.ContactData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ContactsMapFlow(
    private val unsafeTransform: Flow<List<ContactsEntity>>,
) : Flow<List<ContactData>> {
    override suspend fun collect(collector: FlowCollector<List<ContactData>>) {
        return unsafeTransform.collect(ContactsMapCollector(collector))
    }
}
