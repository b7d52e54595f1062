/*
 * Requests the next page of up to 100 scheduled meetings after nextToken. It returns the page as a
 * success, or the status code and error text as an error.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.MeetingsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun moreScheduledMeetingsApiCall(
    caller: BelrobexTvAPIDataSource,
    dataSource: BelrobexTvAPIDataSource,
    nextToken: String
): TvResult<MeetingsResponse> {
    dataSource.belrobexTvAPIService.getMeetingsList(
        status = "scheduled",
        limit = 100,
        nextToken = nextToken
    ).run {
        if (raw().isSuccessful) {
            return TvResult.success(body())
        } else {
            // On a 401, isCheckingAndLoggingOut is cleared in finally, so it drops even if
            // checkAndLogOut throws. In that case the error result below is never returned.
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
