/*
 * Requests call records filtered by the optional type, status, time range, action and viewed time,
 * and capped by limit. The reply becomes a TvResult: success for 2xx, otherwise an error with the
 * body text and code.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.CallsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

internal suspend fun BelrobexTvAPIDataSource.getCallsResult(
    type: String?,
    status: String?,
    fromTime: Long?,
    toTime: Long?,
    limit: Long,
    action: String?,
    viewedTime: Long?
): TvResult<CallsResponse> {
    val response = belrobexTvAPIService.getCalls(
        type = type,
        status = status,
        fromTime = fromTime,
        toTime = toTime,
        limit = limit,
        action = action,
        viewedtime = viewedTime
    )
    val error = response.raw()
    if (error.isSuccessful) return TvResult.success(response.body())
    // A 401 does not return early: once the logout check ends, control falls through to the error
    // result below.
    if (error.code == 401) {
        isCheckingAndLoggingOut = true
        try {
            BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
        } finally {
            isCheckingAndLoggingOut = false
        }
    }
    // string() consumes the error body stream, so it is read only once. A missing body gives an
    // empty message.
    val errorDetails = response.errorBody()?.string() ?: ""
    return TvResult.error(errorDetails, response.raw().code, null)
}
