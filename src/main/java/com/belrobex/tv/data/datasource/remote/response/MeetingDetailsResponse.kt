package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as JsonName

data class MeetingDetailsResponse(
    @JsonName("conferenceId")
    val conferenceId: String,
    @JsonName("id")
    val meetingId: String,
    @JsonName("type")
    val type: String?,
    @JsonName("scope")
    val scope: ScopeResponse?,
    @JsonName("start_time")
    val start_time: String?,
    @JsonName("host")
    val host: HostResponse?,
    @JsonName("is_active")
    val is_active: Boolean,
    @JsonName("mode")
    val mode: String,
    @JsonName("title")
    val title: String?,
    @JsonName("recording")
    val recording: Boolean,
    @JsonName("is_streaming")
    val streaming: Boolean,
    @JsonName("recording_index")
    val recordingIndex: Long?,
    @JsonName("is_participant")
    val isParticipant: Boolean,
    @JsonName("configurations")
    val configuration: ConfigurationMessage,
    @JsonName("waiting_room")
    val waitingRoomStatus: String?,
    @JsonName("recurring_index")
    val recurringIndex: Int?,
    @JsonName("invitees")
    val invitees: List<Invitees>?
)
