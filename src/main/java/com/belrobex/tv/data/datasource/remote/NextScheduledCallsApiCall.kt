/*
 * Fetches the first page of scheduled meetings, with the page size set by limit, and returns the
 * body or the failure as a TvResult.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.MeetingsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

/**
 * caller receives the logging-out flag while dataSource supplies the API service. Both have the
 * same type, so one instance can fill both roles.
 */
suspend fun nextScheduledCallsApiCall(
    caller: BelrobexTvAPIDataSource,
    dataSource: BelrobexTvAPIDataSource,
    limit: Int
): TvResult<MeetingsResponse> {
    dataSource.belrobexTvAPIService.getMeetingsList(
        status = "scheduled", limit = limit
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
            return TvResult.error(raw().code, errorBody()?.string() ?: "")
        }
    }
}
