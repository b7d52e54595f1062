/*
 * Fetches a page of contacts by limit, nextToken, lastModifiedTime and type. The result is a
 * TvResult whose success value is response.body() passed through unchecked. Non-2xx replies become
 * errors, and a 401 first triggers the logout check.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.ContactsResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

internal suspend fun BelrobexTvAPIDataSource.getContactsV2Result(
    limit: Int?,
    nextToken: String?,
    lastModifiedTime: Long?,
    type: Int?
): TvResult<ContactsResponse> {
    val response = belrobexTvAPIService.getContactsV2(limit, nextToken, lastModifiedTime, type)
    val error = response.raw()
    if (error.isSuccessful) return TvResult.success(response.body())
    if (error.code == 401) {
        // The flag is true only while checkAndLogOut runs.
        isCheckingAndLoggingOut = true
        try {
            BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
        } finally {
            isCheckingAndLoggingOut = false
        }
    }
    val errorDetails = response.errorBody()?.string() ?: ""
    return TvResult.error(errorDetails, response.raw().code, null)
}
