/*
 * Forwards the meeting library's debug and error messages to the app logger under this call ID,
 * turning both tag and message into strings.
 */
package com.belrobex.tv.meetings.data

import com.belrobex.tv.util.Logger
import com.belrobex.tv.util.meetingLogD
import com.belrobex.tv.util.meetingLogE
import logging.LogSink

class BelrobexMeetingLogSink(val callId: String) : LogSink {
    override fun logD(tag: String, message: Any) {
        // This sets a global flag before each write, which leaves logging on for the whole app
        // afterwards.
        Logger.enableLogs = true
        meetingLogD(callId, "$tag", "$message")
    }

    override fun logE(tag: String, message: Any) {
        Logger.enableLogs = true
        meetingLogE(callId, "$tag", "$message")
    }
}
