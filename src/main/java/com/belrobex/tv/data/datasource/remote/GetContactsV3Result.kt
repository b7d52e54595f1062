/*
 * Fetches contacts through the V3 endpoint, paged by syncToken and nextToken and sized by limit,
 * sending the contacts permission and sync flags with the request. The reply becomes a TvResult:
 * 2xx gives success, other codes give an error holding the error body and status code.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.ContactsV3Response
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

internal suspend fun BelrobexTvAPIDataSource.getContactsV3Result(
    syncToken: String?,
    nextToken: String?,
    limit: Int?,
    type: String?,
    contactsPermission: Boolean?,
    contactsSync: Boolean?
): TvResult<ContactsV3Response> {
    val msg = belrobexTvAPIService.getContactsV3(
        syncToken = syncToken,
        nextToken = nextToken,
        limit = limit,
        type = type,
        contactsPermission = contactsPermission,
        contactsSync = contactsSync
    )
    val error = msg.raw()
    if (error.isSuccessful) return TvResult.success(msg.body())
    if (error.code == 401) {
        isCheckingAndLoggingOut = true
        try {
            BelrobexWebSocketConnectionHandler.authenticator.checkAndLogOut()
        } finally {
            isCheckingAndLoggingOut = false
        }
    }
    val errorDetails = msg.errorBody()?.string() ?: ""
    // The third error argument is always null on this path.
    return TvResult.error(errorDetails, msg.raw().code, null)
}
