/*
 * Fetches scheduled meetings with only the status filter, leaving limit and nextToken at the
 * parameter defaults of getMeetingsList. The HTTP reply is mapped into a TvResult.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.MeetingsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun next24hrsScheduledCallsApiCall(
    caller: BelrobexTvAPIDataSource,
    dataSource: BelrobexTvAPIDataSource
): TvResult<MeetingsResponse> {
    dataSource.belrobexTvAPIService.getMeetingsList(
        status = "scheduled"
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
            // errorBody() can be null, and then the message is an empty string. For example, a 404
            // with no body gives TvResult.error(404, "").
            return TvResult.error(raw().code, errorBody()?.string() ?: "")
        }
    }
}
