/*
 * Immutable recording record whose ten fields are all required, with no defaults and no nullable
 * types.
 */
package com.belrobex.tv.data.datasource.local.entity

data class RecordingsEntity(
    val recordingId: String,
    val meetingId: String,
    val startTime: Long,
    val endTime: Long,
    val duration: Long,
    val index: Long,
    val title: String,
    val eventId: String,
    val hostId: String,
    val hostName: String
)
