/*
 * Logs any uncaught exception from coroutines whose context holds this handler, through the given
 * PeerConnectionModel; the exception is not rethrown.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogE

import kotlinx.coroutines.CoroutineExceptionHandler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PeerConnectionModelExceptionHandler(key: CoroutineExceptionHandler.Key, private val model: PeerConnectionModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the exception's string form is logged, and the context is unused.
        model.callLogE("Exception in coroutine is $exception")
    }
}
