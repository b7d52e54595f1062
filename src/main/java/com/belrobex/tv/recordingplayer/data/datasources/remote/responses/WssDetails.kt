/*
 * Groups four string fields, each nullable, so readers must handle a missing value.
 */
package com.belrobex.tv.recordingplayer.data.datasources.remote.responses

data class WssDetails(
    val vodkey: String?,
    val wssurl: String?,
    val pbtoken: String?,
    val rtcp_session_id: String?
)
