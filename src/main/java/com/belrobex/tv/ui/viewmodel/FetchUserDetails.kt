/*
 * Asks the repository for a user's details, then shows the stored contact for that user in the
 * user card and clears the loading flag, whether or not the request succeeded.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.TvResult

internal suspend fun HomePageViewModel.fetchUserDetails(userId: String) {
    val repository = TvRepository.instance()
    val response = repository.fetchUserDetails(userId, null, null)
    if (response.status != TvResult.Status.SUCCESS) {
        showUserCard.value = TvRepository.instance().getContactByUserId(userId).data
        loadUserDetails.value = false
        return
    }
    showUserCard.value = TvRepository.instance().getContactByUserId(userId).data
    loadUserDetails.value = false
}
