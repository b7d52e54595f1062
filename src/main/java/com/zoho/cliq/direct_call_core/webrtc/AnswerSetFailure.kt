/*
 * Logs a failure to set the answer, passing this scope and the error text to callLogD.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.answerSetFailure(error: String) = callLogD(this, "onSetFailure ${error}")
