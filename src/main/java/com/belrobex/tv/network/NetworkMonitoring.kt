package com.belrobex.tv.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import network.NetworkUtils

/** Connectivity polling for the call screens. */
object NetworkMonitoring {
    /**
     * Reports the device's connectivity to [onStatus] every 3 s in [scope] for as long as
     * [shouldCheck] holds; the condition is read again before each report.
     */
    fun startNetworkCheckLoop(scope: CoroutineScope, shouldCheck: () -> Boolean, onStatus: (Boolean) -> Unit): Job =
        scope.launch {
            while (shouldCheck()) {
                onStatus(NetworkUtils.isConnected())
                delay(3000L)
            }
        }
}
