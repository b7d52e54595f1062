package com.belrobex.tv.data.datasource.remote

import androidx.fragment.app.d0_2
import sync.ClientSyncData
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import java.util.ArrayList

internal suspend fun BelrobexTvAPIDataSource.getClientSyncDataResult(
    lastSyncTime: Long?
): TvResult<ArrayList<ClientSyncData>> {
    val msg = belrobexTvAPIService.getClientSyncData(lastSyncTime)
    val error = msg.rawResponse
    if (error.isSuccessful) return TvResult.success(msg.body)
    // A 401 waits for the logout check before the error result is built. Other failures skip the
    // check.
    if (error.code == 401) {
        isCheckingAndLoggingOut = true
        try {
            BelrobexWebSocketConnectionHandler.getAuthenticator().checkAndLogOut()
        } finally {
            isCheckingAndLoggingOut = false
        }
    }
    // When there is no error body, the details are an empty string.
    val errorDetails = msg.errorBody?.string() ?: ""
    return d0_2.f(msg.rawResponse.code, TvResult.Companion, errorDetails, null)
}
