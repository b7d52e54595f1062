/*
 * Requests up to 100 meetings with status "scheduled", using the caller's sync token, which may be
 * null. The reply maps to a success or an error result in the same way as the other request
 * helpers.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.MeetingsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun BelrobexTvAPIDataSource.syncScheduledMeetingsRequest(syncToken: String?): TvResult<MeetingsResponse> {
    val response = belrobexTvAPIService.getMeetingsList(
        status = "scheduled",
        limit = 100,
        syncToken = syncToken,
    )

    return if (response.isSuccessful) {
        TvResult.success(response.body())
    } else {
        // Only 401 triggers the logout check; other failures such as 403 or 500 just return the
        // error result.
        if (response.code() == 401) {
            this.isCheckingAndLoggingOut = true
            try {
                BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
            } finally {
                this.isCheckingAndLoggingOut = false
            }
        }
        TvResult.error(
            response.code(),
            message = response.errorBody()?.string().orEmpty(),
        )
    }
}
