/*
 * Pairs a join URL query parameter with a stateless auth string, both non-null.
 */
package com.belrobex.tv.recordingplayer.data.datasources.remote.responses

data class RecordingsUrlData (
    val joinUrlQueryParam: String,
    val statelessAuth: String
)
