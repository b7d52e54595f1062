/*
 * Bridges the WMS message flow into call signaling by collecting it until it completes or throws.
 * Each qualifying message is rewrapped into a new JSONObject with keys ACTION, message and msguid
 * before being handed to the repository. Any exception that reaches the outer catch ends the whole
 * collection and is only logged, so later messages are not processed.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.loggers.callLogD

import kotlinx.coroutines.CoroutineScope

import org.json.JSONException
import org.json.JSONObject

/**
 * Collects and processes signaling messages from the WMS connection.
 *
 * Messages of type 5000 that carry `action`, `data` and `msguid` are forwarded to
 * [CallRepository.processCallSignalingMessage], except those with the `CALL_REQUESTED` action.
 */
suspend fun CoroutineScope.collectWmsMessages(repository:CallRepository) {
    try {
        repository.webSocketConnectionDataSource.getWMSMessages().collect { wmsMessageCallbacks ->

            if (wmsMessageCallbacks.mType == 5000) {
                // A missing payload skips only this item; return@collect moves on to the next
                // message.
                val message = wmsMessageCallbacks.wmsMessage ?: return@collect
                if (message.has("action") && message.has("data") && message.has(
                        "msguid"
                    )
                ) {
                    val action = message.get("action") as String
                    val msguid = message.get("msguid") as String
                    // Comparison ignores case, so "call_requested" is skipped too.
                    if(("CALL_REQUESTED").equals(action, true)) return@collect
                    val messageData = message.get("data")

                    // A JSONException here drops just this message and collection continues; other
                    // exceptions go to the outer catch.
                    try {
                        val jsonObject = JSONObject().apply {
                            put("ACTION", action)
                            put("message", messageData)
                            put("msguid", msguid)
                        }

                        repository.processCallSignalingMessage(jsonObject)
                    } catch (e: JSONException) {
                        callLogD("JSON parsing error in WMS message: ${e.message}")
                    }
                }
            }
        }
    } catch (e: Exception) {
        callLogD("Exception in WMS message collection: ${e.message}")
    }
}
