/*
 * Writes the given value into isNetworkConnected and does nothing else.
 */
package com.belrobex.tv.meetings.ui.viewmodel

fun MeetingUiViewModel.setNetworkConnected(value: Boolean) {
    isNetworkConnected.value = value
}
