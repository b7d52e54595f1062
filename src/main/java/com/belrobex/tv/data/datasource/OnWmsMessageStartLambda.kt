package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.remote.entity.HandleMeetingStartWmsMessage
import com.belrobex.tv.data.mappers.toRoomEntity

internal class OnWmsMessageStartLambda(
    private val message: HandleMeetingStartWmsMessage,
    private val repository: TvRepository,
){
    // Moves the started meeting from the scheduled list into the ongoing calls.
    suspend operator fun invoke() {
        // A message without an id changes nothing. Insertion runs first, so if it throws, the
        // scheduled entry stays.
        message.id?.let {
            repository.belrobexTvLocalDataSource.insertOngoingCalls(listOf(message.toRoomEntity()))
            repository.belrobexTvLocalDataSource.deleteListOfScheduledMeetings(listOf(it))
        }
    }
}
