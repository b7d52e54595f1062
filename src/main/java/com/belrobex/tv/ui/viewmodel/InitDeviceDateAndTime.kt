/*
 * Extension that starts the device date and time by calling fetchCurrentDeviceDateAndTime.
 */
package com.belrobex.tv.ui.viewmodel

fun HomePageViewModel.initDeviceDateAndTime() {
    fetchCurrentDeviceDateAndTime()
}
