/*
 * Passes the secret-chat flag, labelled "isSecretChatCall", to ValidationUtil.validateBoolean and
 * returns its Result each time the function is invoked.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.util.ValidationUtil

class IncomingSecretChatValidation (
    private val isSecretChatCall: Boolean
): () -> com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {

    override fun invoke(): com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {
        return ValidationUtil.validateBoolean(isSecretChatCall, "isSecretChatCall")
    }
}
