/*
 * Returns the Result of ValidationUtil.validateNotNull for the nullable call type, labelled "Call
 * Type", evaluated afresh on each invocation rather than at construction.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.util.ValidationUtil

class InitiateCallTypeValidation (
    private val callType: CallType?
): () -> com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {

    override fun invoke(): com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {
        return ValidationUtil.validateNotNull(callType, "Call Type")
    }
}
