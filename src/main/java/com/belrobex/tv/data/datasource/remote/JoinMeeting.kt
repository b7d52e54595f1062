/*
 * Joins a meeting through the service and turns the HTTP outcome into a TvResult. A 2xx status
 * gives success with the parsed body. Any other status gives an error holding the error body text
 * and the status code.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.JoinResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun BelrobexTvAPIDataSource.joinMeeting(meetingId: String): TvResult<JoinResponse> = with(belrobexTvAPIService){
    // The request always sends the empty object {}, and toRequestBody(null) attaches no media type
    // to it.
    val payload: RequestBody = JSONObject().toString().toRequestBody(null)

    val apiResponse = joinMeeting(meetingId, payload)

    val response = apiResponse.raw()

    if (response.isSuccessful) {
        TvResult.success(apiResponse.body())
    } else {
        when (response.code) {
            //Either the token is expired or the token is missing. User should login again.
            401 -> {
                // The flag is raised only while the log-out check runs, and finally lowers it even
                // if the check throws.
                isCheckingAndLoggingOut = true
                try {
                    BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
                } finally {
                    isCheckingAndLoggingOut = false
                }
            }
        }
        val errorMessage = apiResponse.errorBody()?.string() ?: ""
        TvResult.error(errorMessage, response.code, null)
    }
}
