/*
 * Runs any Retrofit call and maps its result to a TvResult, applying the same 401 log-out check
 * and error mapping as the per-endpoint functions.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import retrofit2.Response

suspend inline fun <T> BelrobexTvAPIDataSource.makeApiCall(crossinline block: suspend () -> Response<T>): TvResult<T> {
    val apiResponse = block()
    val response = apiResponse.raw()

    return if (response.isSuccessful) {
        TvResult.success(apiResponse.body())
    } else {
        if (response.code == 401) {
            isCheckingAndLoggingOut = true
            try {
                BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
            } finally {
                isCheckingAndLoggingOut = false
            }
        }

        // A missing error body becomes an empty message, so a 500 with no body gives
        // TvResult.error with an empty message and code 500.
        val errorMessage = apiResponse.errorBody()?.string() ?: ""

        TvResult.error(errorMessage, response.code, null)
    }
}
