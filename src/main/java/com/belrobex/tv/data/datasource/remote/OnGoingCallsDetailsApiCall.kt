/*
 * Loads the details of one ongoing call by callId and returns them as a TvResult. A 401 reply
 * triggers the shared log-out check, with the caller's flag set, before the error is returned.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.MeetingDetailsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun onGoingCallsDetailsApiCall(
    caller: BelrobexTvAPIDataSource,
    dataSource: BelrobexTvAPIDataSource,
    callId: String
): TvResult<MeetingDetailsResponse> {
    dataSource.belrobexTvAPIService.getOnGoingCallDetails(
        callId
    ).run {
        if (raw().isSuccessful) {
            // body() is passed through unchecked, so a successful reply whose body() is null
            // yields a success holding null.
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
