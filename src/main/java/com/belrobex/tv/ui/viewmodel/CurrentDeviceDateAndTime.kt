/*
 * Publishes the device's formatted time and date to the view model's state at once. It then
 * rewrites only the time from each millisecond value that provideCurrentTime emits, in 12- or
 * 24-hour form per the system setting.
 */
package com.belrobex.tv.ui.viewmodel

import android.text.format.DateFormat
import com.belrobex.tv.BelrobexTvApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomePageViewModel.fetchCurrentDeviceDateAndTime() {

    val calendar = Calendar.getInstance()
    val date = calendar.time
    var todayTime: SimpleDateFormat = SimpleDateFormat("hh:mm a")
    val todayDate: SimpleDateFormat = SimpleDateFormat("d MMMM yyyy")
    // The hour format is picked once here, so a later change to the system setting is not applied
    // while this collector runs.
    if (DateFormat.is24HourFormat(BelrobexTvApplication.appContext)) {
        todayTime = SimpleDateFormat("HH:mm")
    }
    val initialTime = todayTime.format(date.time)
    val initialDate = todayDate.format(date.time)
    _currentDeviceTime.value = initialTime
    _currentDeviceDate.value = initialDate


    // collectLatest cancels any unfinished handling of an older tick when a newer value arrives.
    provideCurrentTime().collectLatest { millisecondsSinceUnixEpoch ->
        val currentMilliseconds = millisecondsSinceUnixEpoch
        // Uppercasing keeps the 12-hour marker in one form, so "pm" becomes "PM".
        val updatedTime = todayTime.format(currentMilliseconds).uppercase(Locale.ROOT)

        _currentDeviceTime.value = updatedTime

    }
}
