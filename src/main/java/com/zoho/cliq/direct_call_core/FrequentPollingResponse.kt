/*
 * Requests one frequent-polling response for a call, sending the repository's current polling
 * sequence number along with the call id.
 */
package com.zoho.cliq.direct_call_core

import com.google.gson.JsonObject
import com.zoho.cliq.direct_call_core.datasource.remote.Result

/**
 * Fetches frequent-polling response from the API.
 */
internal suspend fun CallRepository.fetchFrequentPollingResponse(callId: String): Result<JsonObject?> {
    return remoteDataSource.frequentPolling(callId, frequentPollingSequenceNo)
}
