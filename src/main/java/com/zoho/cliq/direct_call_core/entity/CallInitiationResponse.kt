/*
 * Holds the id of a started call and optional caller-tune JSON.
 */
package com.zoho.cliq.direct_call_core.entity

import com.google.gson.JsonObject
data class CallInitiationResponse(
    val callId: String,
    val callerTuneData: JsonObject? = null,
)
