/*
 * Hands the given nrsId directly to the shared MeetingController's observeMeetingEndStatus.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.observeMeetingEndStatus(nrsId: String) {
    MeetingController.instance().observeMeetingEndStatus(nrsId)
}
