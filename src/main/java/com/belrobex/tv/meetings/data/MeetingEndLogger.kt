package com.belrobex.tv.meetings.data

import android.text.format.DateFormat
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.meetings.GroupCallServiceCallback
import com.belrobex.tv.util.Logger
import java.text.SimpleDateFormat

/**
 * Stores the ended call in the call log and notifies the meeting UI that the session ended.
 */
internal suspend fun logMeetingEnd(status: Any?, callId: String) {
    // With a null status nothing is logged and the UI is not told the session ended.
    if (status == null) return
    val time = MeetingController.instance().meetingTimerState.value
    // The meeting clock's start, 0 (the epoch) when the clock never ran.
    val starttime = MeetingController.instance().meetingClockStart
    // Gives e.g. "JAN 5, 03:07 PM" after uppercasing, or "JAN 5, 15:07" in 24-hour mode.
    val timeFormat1 = SimpleDateFormat("MMM d, hh:mm a")
    if (DateFormat.is24HourFormat(BelrobexTvApplication.appContext)) {
        timeFormat1.applyPattern("MMM d, HH:mm")
    }
    val formattedDate = timeFormat1.format(starttime).uppercase()
    TvRepository.instance().insertLog(callId, time, formattedDate)
    Logger.enableLogs = false
    val sessionEndListenerMeetingUi: GroupCallServiceCallback? = MeetingController.sessionEndListenerMeetingUi
    sessionEndListenerMeetingUi?.sessionEnd()
}
