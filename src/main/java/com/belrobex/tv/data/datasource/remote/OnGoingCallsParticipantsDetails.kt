/*
 * Fetches the participants of an ongoing call by its id and returns them as a TvResult. A status
 * outside 2xx becomes an error holding the error body text and the code, and a 401 also runs the
 * authenticator's log-out check first.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.MeetingParticipantsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun BelrobexTvAPIDataSource.getOnGoingCallsParticipantsDetails(callId:String): TvResult<MeetingParticipantsResponse> =
    with(belrobexTvAPIService){
        val apiResponse = getOnGoingCallParticipantsList(callId)

        val response = apiResponse.raw()

        // isSuccessful covers 2xx codes, and a success can still carry a null body, which is
        // passed on unchanged.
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
