/*
 * Sends one polling request for a call and sequence number, returning the raw response with no
 * retry or status check.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import retrofit2.Response
import com.google.gson.JsonObject
suspend fun CallRemoteDataSource.frequentPollingRequest(callId:String, sequenceNo:Int) : Response<JsonObject> {
    return callService.frequentPolling(callId, sequenceNo, builder.authToken(), sessionId)
}
