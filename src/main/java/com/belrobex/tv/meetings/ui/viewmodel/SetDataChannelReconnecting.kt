/*
 * Writes the given value into isDataChannelReconnecting and does nothing else.
 */
package com.belrobex.tv.meetings.ui.viewmodel

fun MeetingUiViewModel.setDataChannelReconnecting(value: Boolean) {
    isDataChannelReconnecting.value = value
}
