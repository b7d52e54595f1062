/*
 * Turns a scheduled meeting's invitee response into participant entities tied to that meeting's
 * id. Invitees without an id or name are dropped, and a missing invitee list gives an empty list.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.remote.response.Invitees
import com.belrobex.tv.data.datasource.remote.response.ScheduledMeetingInviteeDetail

fun ScheduledMeetingInviteeDetail.toMeetingParticipantsEntity():List<MeetingParticipantsEntity>{
    return this.data.invitees?.filter {
        // This predicate ignores the invitee, so either every invitee passes or none does; it
        // guards the `!!` on the meeting id below.
        this.data.id!=null
    }?.filter {
        it.id!=null && it.name!=null
    }?.map {
        it.toMeetingParticipantsEntity(this.data.id!!)
    }?: emptyList()
}

/**
 * Name and id are forced non-null, so callers must filter out nulls first, as the list mapper
 * does.
 */
fun Invitees.toMeetingParticipantsEntity(meetingId:String):MeetingParticipantsEntity{
    return MeetingParticipantsEntity(
        name=this.name!!,
        meetingId=meetingId,
        userId=this.id!!
    )
}
