/*
 * Supplies a coroutine dispatcher backed by one thread, so tasks sent to it run one at a time.
 */
package com.zoho.cliq.direct_call_core.webrtc

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

import java.util.concurrent.Executors

internal object ConnectionStateChangeDispatcherProvider :
    () -> ExecutorCoroutineDispatcher {

    override fun invoke(): ExecutorCoroutineDispatcher {
        // Each invoke creates a new executor, so every call yields a separate thread.
        val executor = Executors.newSingleThreadScheduledExecutor()
        return executor.asCoroutineDispatcher()
    }
}
