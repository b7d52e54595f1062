package com.zoho.cliq.direct_call_core.datasource.remote

import network.ApiResponse
import model.ClientSyncData

/**
 * Single attempt with no timeout or retry. The auth token provider is invoked on every poll.
 */
suspend fun CallRemoteDataSource.frequentPolling(callId:String, sequenceNo:Int) : ApiResponse<ClientSyncData> {
    return getService().frequentPolling(callId, sequenceNo, getBuilder().getAuthToken().invoke(), getSessionId())
}
