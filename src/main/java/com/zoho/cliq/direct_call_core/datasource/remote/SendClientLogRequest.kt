/*
 * Sends a call's client-log request through callService with the builder's auth token and session
 * id.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import retrofit2.Response

suspend fun CallRemoteDataSource.sendClientLogRequest(
    callId: String
): Response<Unit>{
    return callService.sendClientLog(
        callId,
        builder.authToken(),
        sessionId
    )
}
