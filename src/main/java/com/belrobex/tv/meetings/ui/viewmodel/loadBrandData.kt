/*
 * Copies MeetingController's brand data into the view model's brandData property.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

fun MeetingUiViewModel.loadBrandData() {
    brandData = MeetingController.brandData
}
