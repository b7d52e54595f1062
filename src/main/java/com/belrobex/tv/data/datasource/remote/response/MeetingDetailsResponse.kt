/*
 * Holds one meeting's details as parsed from JSON by Gson, where each @SerializedName binds a
 * property to its wire key, so names such as meetingId, streaming and waitingRoomStatus differ
 * from keys id, is_streaming and waiting_room.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Nullable properties accept absent or null keys; Gson fills fields by reflection, so a missing
 * key for non-null ones like conferenceId or mode is not rejected during parsing.
 */
data class MeetingDetailsResponse(
    @SerializedName("conferenceId")
    val conferenceId: String,
    @SerializedName("id")
    val meetingId: String,
    @SerializedName("type")
    val type: String?,
    @SerializedName("scope")
    val scope: ScopeResponse?,
    @SerializedName("start_time")
    val start_time: String?,
    @SerializedName("host")
    val host: HostResponse?,
    @SerializedName("is_active")
    val is_active: Boolean,
    @SerializedName("mode")
    val mode: String,
    @SerializedName("title")
    val title: String?,
    @SerializedName("recording")
    val recording: Boolean,
    @SerializedName("is_streaming")
    val streaming: Boolean,
    @SerializedName("recording_index")
    val recordingIndex: Long?,
    @SerializedName("is_participant")
    val isParticipant: Boolean,
    @SerializedName("configurations")
    val configuration: ConfigurationMessage,
    @SerializedName("waiting_room")
    val waitingRoomStatus: String?,
    @SerializedName("recurring_index")
    val recurringIndex: Int?,
    @SerializedName("invitees")
    val invitees: List<Invitees>?
)
