/*
 * Updates the stored user name only when the message's user id matches the authenticator's zuid.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

internal class OnWmsMessageUpdateUserNameLambda(
    private val updatedUserId: String, private val updatedDisplayName: String?
) {
    operator fun invoke() {
        if (updatedUserId == BelrobexWebSocketConnectionHandler.authenticator.zuid) {
            // A null display name here throws NullPointerException.
            BelrobexWebSocketConnectionHandler.authenticator.updateUserName(updatedDisplayName!!)
        }
    }
}
