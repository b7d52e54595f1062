/*
 * Sends a JSON object of debug logs to the mobileAck endpoint as its serialized string and reports
 * the outcome as a TvResult<Unit>. It uses the same 401 log-out check and error mapping as the
 * other calls.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import org.json.JSONObject

suspend fun BelrobexTvAPIDataSource.punchMobileAckLogs(debugLogs: JSONObject): TvResult<Unit> =
    with(belrobexTvAPIService) {
        val apiResponse = mobileAck(debugLogs.toString())

        val response = apiResponse.raw()

        if (response.isSuccessful) {
            TvResult.success(apiResponse.body())
        } else {
            when (response.code) {
                //Either the token is expired or the token is missing. User should login again.
                401 -> {
                    isCheckingAndLoggingOut = true
                    try {
                        BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
                    } finally {
                        isCheckingAndLoggingOut = false
                    }
                }
            }
            // errorBody().string() consumes the body, so it is read only once here, and a null
            // body becomes an empty message.
            val errorMessage = apiResponse.errorBody()?.string() ?: ""
            TvResult.error(errorMessage, response.code, null)
        }
    }
