/*
 * Checks the nullable callee ID through ValidationUtil.validateUserId under the label "Callee ID",
 * returning its Result when invoked.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.util.ValidationUtil

class InitiateCalleeIdValidation (
    private val calleeId: String?
): () -> com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {

    override fun invoke(): com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {
        return ValidationUtil.validateUserId(calleeId, "Callee ID")
    }
}
