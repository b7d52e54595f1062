/*
 * Logs the error code, text, URL, address and port of an ICE candidate error; because of the safe
 * calls, a null event logs every field as null.
 */
package com.zoho.cliq.direct_call_core.webrtc

import kotlinx.coroutines.CoroutineScope

import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.IceCandidateErrorEvent

suspend fun CoroutineScope.onIceCandidateError(event: IceCandidateErrorEvent?) {
        val errorCode = event?.errorCode
        val errorText = event?.errorText
        val url = event?.url
        val address = event?.address
        val port = event?.port
        callLogD("onIceCandidateError error code : $errorCode, error text : $errorText, url : $url, address : $address, port : $port")
    }
