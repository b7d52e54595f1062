/*
 * Logs a failed offer creation, passing this scope and the message to callLogD.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.offerCreateFailure(message : String) = callLogD(this, "onCreateFailure ${message}")
