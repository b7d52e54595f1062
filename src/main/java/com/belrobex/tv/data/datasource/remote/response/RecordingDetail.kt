package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Times, duration, size and index are Longs, but hasThumbnail is a String rather than a Boolean.
 * Each annotation gives the snake_case key for its property.
 */
data class RecordingDetail(
    @b_2("id") val id: String,
    @b_2("end_time") val endTime: Long,
    @b_2("recording_index") val index: Long,
    @b_2("duration") val duration: Long,
    @b_2("start_time") val startTime: Long,
    @b_2("meeting_id") val meetingId: String,
    @b_2("name") val name: String,
    @b_2("host") val host: HostDetails,
    @b_2("size") val size: Long,
    @b_2("event_id") val eventId: String,
    @b_2("url") val url: String,
    @b_2("status") val status: String,
    @b_2("view_preference") val viewPreference: String,
    @b_2("has_thumbnail") val hasThumbnail: String
)
