/*
 * Turns remote recording details into local recording entities. The list mapper keeps only
 * recordings whose status is "COMPLETED" and then maps each remaining one.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.RecordingsEntity
import com.belrobex.tv.data.datasource.remote.response.RecordingDetail

fun RecordingDetail.toRecordingEntity():RecordingsEntity{
    return RecordingsEntity(
        this.id,
        this.meetingId,
        this.startTime,
        this.endTime,
        this.duration,
        this.index,
        this.name,
        this.eventId,
        this.host.id,
       this.host.name
    )
}

fun List<RecordingDetail>?.toRecordingsEntity():List<RecordingsEntity>{
    return this?.filter {
        it.status == "COMPLETED"
    }?.map {
        it.toRecordingEntity()
    }?: emptyList()
}
