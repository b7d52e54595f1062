/*
 * Only logs the RTP receiver whose track was removed; no call state changes.
 */
package com.zoho.cliq.direct_call_core.webrtc

import kotlinx.coroutines.CoroutineScope

import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.RtpReceiver

suspend fun CoroutineScope.onRemoveTrack(rtpReceiver: RtpReceiver?) {
    callLogD("onRemoveTrack $rtpReceiver")
}
