/*
 * Asks the shared repository to sync calls using the ALL call group key.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.entity.CallUiState

internal suspend fun syncAllCalls() {
    TvRepository.instance().syncCalls(CallUiState.CallGroupType.ALL.key)
}
