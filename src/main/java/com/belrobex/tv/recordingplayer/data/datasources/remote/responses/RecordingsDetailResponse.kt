/*
 * Wraps a single recording's details under one data field.
 */
package com.belrobex.tv.recordingplayer.data.datasources.remote.responses

data class RecordingsDetailResponse(val data: RecordingsDetail)
