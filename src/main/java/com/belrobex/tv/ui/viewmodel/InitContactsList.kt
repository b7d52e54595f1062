/*
 * Extension that starts the contacts list by calling the view model's getContactsList.
 */
package com.belrobex.tv.ui.viewmodel

fun HomePageViewModel.initContactsList() {
    getContactsList()
}
