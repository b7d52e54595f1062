/*
 * Supplies the current device wall-clock time in milliseconds as a function.
 */
package com.zoho.cliq.direct_call_core

internal object SyncedServerTime : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
