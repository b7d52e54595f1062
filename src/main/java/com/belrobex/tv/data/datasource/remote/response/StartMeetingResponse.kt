/*
 * Maps the reply received when a meeting starts, giving the session id, access token, duration,
 * user, meeting type, title, password, one-time code, end reminders and optional branding.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

/**
 * The rtspSessionId property reads the rtcp_session_id key, and brand is the only nullable field,
 * so a reply without branding still maps.
 */
data class StartMeetingResponse(
        @SerializedName("id")
        val id: String,
        @SerializedName("token")
        val token: String,
        @SerializedName("duration")
        val duration: Int,
        @SerializedName("user")
        val user: User,
        @SerializedName("meeting_type")
        val meetingType: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("password")
        val password: String,
        @SerializedName("rtcp_session_id")
        val rtspSessionId: String,
        @SerializedName("otp")
        val otp: String,
        @SerializedName("end_reminders")
        val endReminders: List<Int>,
        @SerializedName("brand")
        val brand: BrandingResponse?,
)
