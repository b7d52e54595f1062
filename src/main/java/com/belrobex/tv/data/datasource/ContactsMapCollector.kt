/*
 * Adapts a downstream collector of contact domain lists so it receives raw entity lists,
 * converting each one with toContactDomain before forwarding.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.ContactsEntity
import com.belrobex.tv.data.mappers.toContactDomain
import com.belrobex.tv.domain.entity.ContactData
import kotlinx.coroutines.flow.FlowCollector

internal class ContactsMapCollector<T>(private val unsafeFlow: FlowCollector<List<ContactData>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each emitted value must be a List of ContactsEntity.
        return unsafeFlow.emit((value as List<ContactsEntity>).toContactDomain())
    }
}
