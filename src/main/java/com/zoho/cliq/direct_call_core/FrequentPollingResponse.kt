package com.zoho.cliq.direct_call_core

import sync.ClientSyncData
import com.zoho.cliq.direct_call_core.datasource.remote.Result

/**
 * Fetches frequent-polling response from the API.
 */
internal suspend fun CallRepository.fetchFrequentPollingResponse(callId: String): Result<ClientSyncData?> {
    // Sends the repository's current sequence number; this function does not advance it.
    return remoteDataSource.frequentPolling(callId, frequentPollingSequenceNo)
}
