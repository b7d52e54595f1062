/*
 * Only logs the data channel it is given; no call state changes here.
 */
package com.zoho.cliq.direct_call_core.webrtc

import kotlinx.coroutines.CoroutineScope

import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.DataChannel

suspend fun CoroutineScope.onDataChannel(channel: DataChannel?) {
    callLogD("onDataChannel $channel")
}
