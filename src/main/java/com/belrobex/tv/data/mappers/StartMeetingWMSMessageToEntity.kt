/*
 * Builds a local meetings entity from a meeting-start message.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.data.datasource.remote.entity.HandleMeetingStartWmsMessage

fun HandleMeetingStartWmsMessage.toRoomEntity(): MeetingsEntity {
   // A null id throws. A missing chat leaves both chat fields null, and a missing recurring index
   // becomes 0.
   return  MeetingsEntity(
        this.id!!,
        this.start_time,
        this.type,
        this.title,
        this.chat?.id,
        this.chat?.title,
        hostId = this.host.id,
        hostName = this.host.name,
        recurringIndex = this.recurringIndex ?:0
    )
}
