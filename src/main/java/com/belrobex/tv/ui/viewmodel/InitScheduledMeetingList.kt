/*
 * Extension that starts the scheduled meeting list by calling getScheduledMeetingList.
 */
package com.belrobex.tv.ui.viewmodel

fun HomePageViewModel.initScheduledMeetingList() {
    getScheduledMeetingList()
}
