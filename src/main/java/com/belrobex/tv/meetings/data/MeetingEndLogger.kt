package com.belrobex.tv.meetings.data

import android.text.format.DateFormat
import app.callback.BooleanHasher
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.meetings.GroupCallServiceCallback
import com.belrobex.tv.util.Logger
import java.text.SimpleDateFormat
import rules.RuleUtils

/**
 * Stores the ended call in the call log and notifies the meeting UI that the session ended.
 */
internal suspend fun logMeetingEnd(status: Any?, callId: String) {
    // With a null status nothing is logged and the UI is not told the session ended.
    if (status == null) return
    val time = BooleanHasher.instance().stringRule().getValue()?.let { RuleUtils.firstValue(it) } ?: ""
    // Missing rule values fall back to an empty time text and a start time of 0, the epoch.
    val starttime = BooleanHasher.instance().longRule().getValue()?.let { RuleUtils.firstValue(it) } ?: 0L
    // Gives e.g. "JAN 5, 03:07 PM" after uppercasing, or "JAN 5, 15:07" in 24-hour mode.
    val timeFormat1 = SimpleDateFormat("MMM d, hh:mm a")
    if (DateFormat.is24HourFormat(BelrobexTvApplication.appContext)) {
        timeFormat1.applyPattern("MMM d, HH:mm")
    }
    val formattedDate = timeFormat1.format(starttime).uppercase()
    TvRepository.instance().insertLog(callId, time, formattedDate)
    Logger.setEnableLogs(false)
    val sessionEndListenerMeetingUi: GroupCallServiceCallback? = MeetingController.sessionEndListenerMeetingUi
    sessionEndListenerMeetingUi?.sessionEnd()
}
