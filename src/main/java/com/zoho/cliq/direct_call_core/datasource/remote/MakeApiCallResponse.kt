/*
 * Calling an instance runs the stored suspending block and returns its result.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

class MakeApiCallResponse<T>(private val block: suspend () -> T) {

    suspend operator fun invoke(): T {
        return block.invoke()
    }

}
