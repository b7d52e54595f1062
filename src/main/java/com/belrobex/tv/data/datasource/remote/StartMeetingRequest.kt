/*
 * Starts the given meeting, optionally one occurrence by recurringIndex, and wraps the reply in a
 * TvResult; a 401 reply first runs the shared authenticator's checkAndLogOut, then still returns
 * an error result.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.StartMeetingResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun BelrobexTvAPIDataSource.startMeetingRequest(
    meetingId: String,
    recurringIndex: Int?,
): TvResult<StartMeetingResponse> {
    // An empty JSONObject serializes to "{}", so every start request sends an empty JSON body.
    val body = JSONObject().toString().toRequestBody()
    val response =
        belrobexTvAPIService.startMeeting(meetingId, recurringIndex, body)

    return if (response.isSuccessful) {
        TvResult.success(response.body())
    } else {
        if (response.code() == 401) {
            // The flag stays true only while checkAndLogOut runs, and the finally block resets it
            // even if that call throws.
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
