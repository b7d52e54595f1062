/*
 * Coroutine exception handler bound to one CallRepository: an uncaught exception reaching it is
 * logged with its message and then handed to the repository's own handling.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CallRepositoryExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val repository: CallRepository
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        callLogD(repository, "Coroutine Exception: ${exception.message}")
        repository.handleCoroutineException(exception)
    }

}
