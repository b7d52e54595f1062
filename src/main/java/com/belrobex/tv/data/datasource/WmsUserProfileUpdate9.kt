/*
 * On a user's profile update, drops that user's cached image and records a server-adjusted
 * timestamp on their contact photo.
 */
package com.belrobex.tv.data.datasource

import kotlinx.coroutines.flow.firstOrNull
import com.belrobex.tv.ui.compose.component.clearUserProfileImageFromCache
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

internal suspend fun TvRepository.wmsUserProfileUpdate9(updatedUserId: String) {

    clearUserProfileImageFromCache(updatedUserId)
    // Local time corrected by the server time difference
    val lmTime = System.currentTimeMillis() - ( getServerDifferTime().firstOrNull() ?: 0L)
    if(updatedUserId == BelrobexWebSocketConnectionHandler.authenticator.zuid) {

         preferenceDataSource.updateProfilePictureLmTime( lmTime)
    }

    belrobexTvLocalDataSource.updateContactPhotoLmTime( updatedUserId, lmTime )

}
