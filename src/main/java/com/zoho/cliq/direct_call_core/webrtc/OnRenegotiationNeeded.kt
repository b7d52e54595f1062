/*
 * Logs that renegotiation is needed; nothing else is done here.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.onRenegotiationNeeded() = callLogD("onRenegotiationNeeded")
