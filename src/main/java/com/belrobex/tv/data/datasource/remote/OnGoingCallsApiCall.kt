/*
 * Fetches meetings whose status is live and turns the HTTP reply into a TvResult. When the server
 * answers 401, it runs the log-out check first.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.MeetingsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun onGoingCallsApiCall(
    caller: BelrobexTvAPIDataSource,
    dataSource: BelrobexTvAPIDataSource
): TvResult<MeetingsResponse> {
    dataSource.belrobexTvAPIService.getMeetingsList(
        status = "live"
    ).run {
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
            // Any non-2xx code other than 401, such as 500, skips the log-out step and goes
            // straight to this error result.
            return TvResult.error(raw().code, errorBody()?.string() ?: "")
        }
    }
}
