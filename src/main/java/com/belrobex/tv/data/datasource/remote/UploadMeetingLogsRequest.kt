/*
 * Uploads an already built multipart log body and reports a TvResult of Unit. Failures return the
 * status code and error text.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import okhttp3.MultipartBody

suspend fun BelrobexTvAPIDataSource.uploadMeetingLogsRequest(logFile: MultipartBody): TvResult<Unit> {
    val response =
        belrobexTvAPIService.sendMeetingLogs(
            logFile
        )

    return if (response.isSuccessful) {
        TvResult.success(response.body())
    } else {
        // On 401, isCheckingAndLoggingOut is set for the whole checkAndLogOut call and is reset
        // afterwards, even if that call throws.
        if (response.code() == 401) {
            this.isCheckingAndLoggingOut = true
            try {
                BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
            } finally {
                this.isCheckingAndLoggingOut = false
            }
        }
        TvResult.error(
            response.code(),
            message = response.errorBody()?.string().orEmpty(),
        )
    }
}
