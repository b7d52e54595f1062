/*
 * Downloads client sync data since lastSyncTime as raw Gson JsonObjects and wraps it in a
 * TvResult. A 401 runs the logout check before the error is reported.
 */
package com.belrobex.tv.data.datasource.remote

import com.google.gson.JsonObject
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import java.util.ArrayList

internal suspend fun BelrobexTvAPIDataSource.getClientSyncDataResult(
    lastSyncTime: Long?
): TvResult<ArrayList<JsonObject>> {
    val msg = belrobexTvAPIService.getClientSyncData(lastSyncTime)
    val error = msg.raw()
    if (error.isSuccessful) return TvResult.success(msg.body())
    if (error.code == 401) {
        isCheckingAndLoggingOut = true
        try {
            BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
        } finally {
            isCheckingAndLoggingOut = false
        }
    }
    // The error text comes from the response's error body, with the HTTP status code passed
    // alongside.
    val errorDetails = msg.errorBody()?.string() ?: ""
    return TvResult.error(errorDetails, msg.raw().code, null)
}
