/*
 * Wraps a downstream collector so each emitted list of call entities is converted to domain form
 * before being passed on.
 */
package com.belrobex.tv.data.datasource

import kotlinx.coroutines.flow.FlowCollector

import com.belrobex.tv.data.datasource.local.entity.CallsEntity

import com.belrobex.tv.data.mappers.toCallsDomain

class RecentCallsCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Because of type erasure, only the List type is checked here, not the element type; `as
        // T` is also unchecked.
        val recentCallsDomain = (value as List<CallsEntity>).toCallsDomain()
        downstream.emit(recentCallsDomain as T)
    }
}
