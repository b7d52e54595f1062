package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field except brand is declared non-null, so brand alone may be absent from the response.
 */
data class StartMeetingResponse(
        @b_2("id")
        val id: String,
        @b_2("token")
        val token: String,
        @b_2("duration")
        val duration: Int,
        @b_2("user")
        val user: User,
        @b_2("meeting_type")
        val meetingType: String,
        @b_2("type")
        val type: String,
        @b_2("title")
        val title: String,
        @b_2("password")
        val password: String,
        @b_2("rtcp_session_id")
        val rtspSessionId: String,
        @b_2("otp")
        val otp: String,
        @b_2("end_reminders")
        val endReminders: List<Int>,
        @b_2("brand")
        val brand: BrandingResponse?,
)
