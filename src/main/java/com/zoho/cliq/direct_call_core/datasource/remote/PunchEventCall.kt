package com.zoho.cliq.direct_call_core.datasource.remote

import Qa.P_2
import androidx.fragment.app.d0_2
import org.json.JSONObject
import ta.L
import ua.c_2

internal suspend fun CallRemoteDataSource.punchEventCall(
    callId: String,
    requestBody: JSONObject
): P_2<Unit> {
    val callApiService = d0_2.h(this)
    // An unparsable media type is sent as null instead of failing the request
    val mediaType = try {
        c_2.a("application/json;charset=utf-8")
    } catch (e: IllegalArgumentException) {
        null
    }
    val requestBody = L.b(requestBody.toString(), mediaType)
    val authToken = builder.authToken()
    // The cast throws if the value is null or not a String, before any request is sent.
    val sessionId = d0_2.i(this) as String
    // Single attempt; punchEventWithRetry adds the retries.
    return callApiService.punchEvent(callId, requestBody, authToken, sessionId)
}
