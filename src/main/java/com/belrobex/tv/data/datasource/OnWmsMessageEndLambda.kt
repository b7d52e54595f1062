/*
 * Handles a meeting-end message by deleting that call and its participant list locally.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.remote.entity.HandleMeetingEndWmsMessage

internal class OnWmsMessageEndLambda(
    private val message: HandleMeetingEndWmsMessage,
    private val repository: TvRepository
) {
    operator fun invoke() {
        // A null message id leaves local data unchanged.
        message.id?.let {
            repository.belrobexTvLocalDataSource.deleteCall(it)
            repository.belrobexTvLocalDataSource.clearParticipantsList(it)
        }
    }
}
