/*
 * Calls the user-details endpoint and turns the HTTP outcome into a TvResult. Any 2xx status gives
 * success with the body, other statuses give an error with the error text and code, and a 401
 * first runs the authenticator's logout check.
 */
package com.belrobex.tv.data.datasource.remote

import com.belrobex.tv.data.datasource.remote.response.UserResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

/**
 * Fetches the details of the given user.
 */
internal suspend fun BelrobexTvAPIDataSource.fetchUserDetailsResult(userId: String): TvResult<UserResponse> {
    val response = belrobexTvAPIService.fetchUserDetails(userId)
    val error = response.raw()

    if (error.isSuccessful) {
        return TvResult.success(response.body())
    }

    if (error.code == 401) {
        // Marks the logout check as running while it executes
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
