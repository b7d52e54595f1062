/*
 * Defers validation of a nullable incoming call ID to ValidationUtil.validateCallId, exposed as a
 * no-argument function returning Result.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.util.ValidationUtil

class IncomingCallIdValidation(private val callId: String?) : () -> com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {

    override fun invoke(): com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {
        return ValidationUtil.validateCallId(callId)
    }
}
