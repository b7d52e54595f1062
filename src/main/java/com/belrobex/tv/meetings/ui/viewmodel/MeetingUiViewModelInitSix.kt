package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope

/**
 * Init step of MeetingUiViewModel: collects
 * controller.isMeetingConnectionEstablished().
 */
internal class MeetingUiViewModelInitSix(
    private val model: MeetingUiViewModel,
    private val scope: CoroutineScope,
) {

    /**
     * Reads [MeetingController.isMeetingConnectionEstablished] and, when it is
     * not null, collects it with a [MeetingConnectionCollector].
     */
    suspend fun run() {
        // This suspends while the connection flow is open. Passing scope lets the collector start
        // its observers without ending this collection.
        MeetingController.instance().isMeetingConnectionEstablished()?.collect(
            MeetingConnectionCollector(model, scope),
        )
    }
}
