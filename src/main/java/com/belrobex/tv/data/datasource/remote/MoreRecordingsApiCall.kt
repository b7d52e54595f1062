/*
 * Fetches the next page of recordings, 30 at a time, starting after nextToken, and wraps the reply
 * in a TvResult. On a 401 it runs the shared log-out check while the caller's flag is raised.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.RecordingsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun moreRecordingsApiCall(
    caller: BelrobexTvAPIDataSource,
    dataSource: BelrobexTvAPIDataSource,
    nextToken: String
): TvResult<RecordingsResponse> {
    dataSource.belrobexTvAPIService.getRecordings(
        30,
        nextToken = nextToken
    ).run {
        // raw().isSuccessful covers statuses 200 to 299. A null body() is passed on as is.
        if (raw().isSuccessful) {
            return TvResult.success(body())
        } else {
            if (raw().code == 401) {
                caller.isCheckingAndLoggingOut = true
                try {
                    BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
                } finally {
                    caller.isCheckingAndLoggingOut = false
                }
            }
            return TvResult.error(raw().code, errorBody()?.string() ?: "")
        }
    }
}
