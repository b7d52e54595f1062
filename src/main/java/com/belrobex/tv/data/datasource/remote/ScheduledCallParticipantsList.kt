/*
 * Gets the participants of a scheduled call, keyed by session id, and maps the response to a
 * TvResult. It uses the same 401 log-out check and error mapping as the other remote calls.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.MeetingParticipantsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun BelrobexTvAPIDataSource.getScheduledCallParticipantsList(sessionId: String): TvResult<MeetingParticipantsResponse> =
    with(belrobexTvAPIService) {
        // This call reaches the service's method of the same name, not this extension, because
        // with makes the service the innermost receiver.
        val apiResponse = getScheduledCallParticipantsList(sessionId)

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
            val errorMessage = apiResponse.errorBody()?.string() ?: ""
            TvResult.error(errorMessage, response.code, null)
        }
    }
