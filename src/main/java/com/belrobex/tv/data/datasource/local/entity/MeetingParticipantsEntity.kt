/*
 * Defines Room rows for meeting_participants, each tying a userId to a meetingId string.
 */
package com.belrobex.tv.data.datasource.local.entity

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * pkId defaults to 0 so Room generates the key on insert, and startTime and endTime default to -1.
 */
@Stable
@Entity(tableName = "meeting_participants")
data class MeetingParticipantsEntity  (

    @PrimaryKey(autoGenerate = true)
    val pkId: Int = 0,
    val name:String,
    val startTime: Long = -1L,
    val endTime: Long = -1L,
    val meetingId: String,
    val userId: String

       )
