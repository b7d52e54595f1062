/*
 * Logs the transceiver that comes with a new track; the track is not attached here.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import org.webrtc.RtpTransceiver

internal fun CoroutineScope.onTrack(transceiver: RtpTransceiver) = callLogD("onTrack $transceiver")
