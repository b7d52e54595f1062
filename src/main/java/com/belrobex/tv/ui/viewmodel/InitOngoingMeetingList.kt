/*
 * Extension that starts the ongoing meeting list by calling getOngoingMeetingList.
 */
package com.belrobex.tv.ui.viewmodel

fun HomePageViewModel.initOngoingMeetingList() {
    getOngoingMeetingList()
}
