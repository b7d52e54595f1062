/*
 * Extension that starts the recent calls list by calling getRecentCallsList.
 */
package com.belrobex.tv.ui.viewmodel

fun HomePageViewModel.initRecentCallsList() {
    getRecentCallsList()
}
