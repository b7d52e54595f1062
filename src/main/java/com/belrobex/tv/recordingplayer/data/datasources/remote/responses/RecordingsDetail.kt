/*
 * Carries one recording's details: session, actual and scheduled start and end times as Long
 * values, recording flags, title, scope, host and participant count.
 */
package com.belrobex.tv.recordingplayer.data.datasources.remote.responses

import com.belrobex.tv.data.datasource.remote.response.HostResponse

/**
 * As a data class, two instances with equal fields compare equal.
 */
data class RecordingsDetail(
    val recording: Boolean,
    val session_end_time: Long,
    val id: String,
    val end_time: Long,
    val session_start_time: Long,
    val session_id: String,
    val start_time: Long,
    val is_partial: Boolean,
    val nrs_id: String,
    val scheduled_start_time: Long,
    val type: String,
    val scheduled_end_time: Long,
    val title: String,
    val scope: String,
    val host: HostResponse,
    val participant_count: Int,
    val has_presentations: Boolean


)
