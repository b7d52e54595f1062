/*
 * Requests up to 30 recordings, passing the caller's sync token, which may be null, straight to
 * the API. Any 2xx reply becomes a success holding the parsed body. Other replies become an error
 * with the status code and error text, after the logout check on 401.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.RecordingsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun BelrobexTvAPIDataSource.syncRecordingsRequest(syncToken: String?): TvResult<RecordingsResponse> {
    val response = belrobexTvAPIService.getRecordings(
        limit = 30,
        syncToken = syncToken,
    )

    return if (response.isSuccessful) {
        TvResult.success(response.body())
    } else {
        if (response.code() == 401) {
            this.isCheckingAndLoggingOut = true
            try {
                BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
            } finally {
                this.isCheckingAndLoggingOut = false
            }
        }
        // When the reply has no error body, the message is an empty string.
        TvResult.error(
            response.code(),
            message = response.errorBody()?.string().orEmpty(),
        )
    }
}
