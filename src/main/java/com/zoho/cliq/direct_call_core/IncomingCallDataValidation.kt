/*
 * Wraps nullable incoming call data as a no-argument function returning a Result, deferring the
 * check to ValidationUtil.validateIncomingCallData until invoked.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.entity.IncomingCallData
import com.zoho.cliq.direct_call_core.util.ValidationUtil

class IncomingCallDataValidation (
    private val incomingCallData: IncomingCallData?
): () -> com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {

    override fun invoke(): com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {
        return ValidationUtil.validateIncomingCallData(incomingCallData)
    }
}
