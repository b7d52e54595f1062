/*
 * Logs the created answer's session description; the description is neither applied nor sent here.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import org.webrtc.SessionDescription

internal fun CoroutineScope.answerCreateSuccess(sdp: SessionDescription) = callLogD("onCreateSuccess $sdp")
