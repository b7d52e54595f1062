/*
 * Pairs a WMS operation with an optional JSON message and type.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import org.json.JSONObject

data class WMSCallbacks(
    val operation: WMSOperations,
    val wmsMessage: JSONObject? = null,
    val mType: Int? = null,
)
