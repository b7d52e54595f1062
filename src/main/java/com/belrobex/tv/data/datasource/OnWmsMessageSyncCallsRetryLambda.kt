/*
 * Runs the same repository sync as OnWmsMessageSyncCallsLambda, with the ALL group key.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.domain.entity.CallUiState

internal class OnWmsMessageSyncCallsRetryLambda(
    private val repository: TvRepository
) {
    suspend operator fun invoke() {
        repository.syncCalls(CallUiState.CallGroupType.ALL.key)
    }
}
