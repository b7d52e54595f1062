/*
 * Looks up the invitee details of a scheduled call by its id and returns a TvResult. A success
 * wraps the parsed body, and any other status returns the error body text and the code.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.ScheduledMeetingInviteeDetail
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun BelrobexTvAPIDataSource.getScheduledCallInviteeDetail(callId: String): TvResult<ScheduledMeetingInviteeDetail> =
    with(belrobexTvAPIService) {

        val apiResponse = getScheduledCallInviteesDetails(callId)

        val response = apiResponse.raw()

        if (response.isSuccessful) {
            TvResult.success(apiResponse.body())
        } else {
            // Only 401 gets extra handling: it raises the flag, runs the log-out check and clears
            // the flag in finally. Other codes such as 403 or 500 go straight to the error result.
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
