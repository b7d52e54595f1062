/*
 * Asks the shared controller to observe the end status of the meeting identified by nrsId.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope

internal class MeetingEndStatusObserver(private val nrsId:String) {
    internal suspend fun invoke(scope: CoroutineScope) {
        val controller = MeetingController.instance()
        controller.observeMeetingEndStatus(nrsId)
    }
}
