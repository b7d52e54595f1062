/*
 * Extension that starts the server time difference by calling getServerTimeDiff.
 */
package com.belrobex.tv.ui.viewmodel

fun HomePageViewModel.initServerTimeDiff() {
    getServerTimeDiff()
}
