/*
 * Syncs calls of all groups by passing the ALL group key to the repository.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.domain.entity.CallUiState

internal class OnWmsMessageSyncCallsLambda(
    private val repository: TvRepository
) {
    suspend operator fun invoke() {
        repository.syncCalls(CallUiState.CallGroupType.ALL.key)
    }
}
