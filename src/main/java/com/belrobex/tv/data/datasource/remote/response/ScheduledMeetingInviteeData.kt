/*
 * Carries one scheduled meeting as an invitee sees it; only id and invitees are nullable, and with
 * no SerializedName the snake_case property names themselves must match the response keys.
 */
package com.belrobex.tv.data.datasource.remote.response

data class ScheduledMeetingInviteeData(
        val id: String?,
        val scheduled_time: Long,
        val rsvp_status: String,
        val duration: Long,
        val agenda: String,
        val role: String,
        val preferences: Preferences,
        val invitees: List<Invitees>?,
        val host: Host,
        val chat: Chat,
        val title: String
)
