/*
 * Opens the meeting screen for a scheduled meeting on the main thread. It picks create mode when
 * the signed-in user hosts the meeting and join mode otherwise, and passes the meeting's details
 * as extras.
 */
package com.belrobex.tv.ui.fragment

import android.content.Intent
import android.os.Parcelable
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.meetings.ui.activity.MeetingUiActivity
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LiveCallsRowSupportFragment.openScheduledMeeting(item: Any) {
    withContext(Dispatchers.Main) {
        // The cast throws ClassCastException for any item that is not a ScheduledMeeting.
        val meeting = item as ScheduledMeeting
        val nrsId = meeting.meetingId
        // A meeting without an id opens nothing.
        if (nrsId == null) return@withContext
        val intent = Intent(
            BelrobexTvApplication.Companion.appContext,
            MeetingUiActivity::class.java,
        ).apply {
            putExtra(
                "VIEW_TYPE",
                if (meeting.hostId == authenticator.zuid) MeetingViewType.CREATE else MeetingViewType.JOIN
            )
            putExtra("isScheduledMeeting", true)
            putExtra("nrs_id", nrsId)
            putExtra("schedule_meeting_detail", item as Parcelable)
            putExtra("meeting_title", meeting.title)
            putExtra("chat_title", meeting.chatTitle)
            putExtra("host_name", meeting.hostName)
            putExtra("host_id", meeting.hostId)
            putExtra("recurring_index", meeting.recurringIndex)
        }
        requireContext().startActivity(intent)
    }
}
