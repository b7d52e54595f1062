package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.loggers.callLogD

import kotlinx.coroutines.CoroutineExceptionHandler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine exception handler for [CallRepository].
 *
 * Any uncaught coroutine exceptions are logged and forwarded to
 * [CallRepository.handleCoroutineException].
 */
class CallRepositoryExceptionHandler(key: CoroutineExceptionHandler.Key, private val repository: CallRepository) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler{
    /**
     * This runs for uncaught exceptions in coroutines whose context holds this element. It only
     * logs and forwards, so recovery is up to handleCoroutineException.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
       callLogD("Coroutine Exception: ${exception.message}")
        repository.handleCoroutineException(exception)

    }
}
