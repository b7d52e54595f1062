/*
 * Publishes the reconnecting flag that the screen-share UI observes.
 */
package com.belrobex.tv.meetings.ui.viewmodel

internal suspend fun MeetingUiViewModel.setScreenShareReconnecting(reconnecting: Boolean) {
    isScreenShareReconnecting.value = reconnecting
}
