/*
 * Describes one recording as Gson reads it from JSON, with @SerializedName binding each snake_case
 * key to a camelCase property, so a property can be renamed without breaking the binding.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class RecordingDetail(
    @SerializedName("id") val id: String,
    @SerializedName("end_time") val endTime: Long,
    @SerializedName("recording_index") val index: Long,
    @SerializedName("duration") val duration: Long,
    @SerializedName("start_time") val startTime: Long,
    @SerializedName("meeting_id") val meetingId: String,
    @SerializedName("name") val name: String,
    @SerializedName("host") val host: HostDetails,
    @SerializedName("size") val size: Long,
    @SerializedName("event_id") val eventId: String,
    @SerializedName("url") val url: String,
    @SerializedName("status") val status: String,
    @SerializedName("view_preference") val viewPreference: String,
    @SerializedName("has_thumbnail") val hasThumbnail: String
)
