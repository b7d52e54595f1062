package com.belrobex.tv.meetings.ui.viewmodel

/*
 * The observers MeetingConnectionCollector starts once the meeting connection is established, one
 * each; each runs until its flow ends or the view model's scope is cancelled.
 */

/** Starts the meeting clock from the meeting's start time. */
internal class MeetingUiViewModelInitTask1(private val model: MeetingUiViewModel) {
    suspend fun run() = model.observeMeetingStartTime()
}

internal class MeetingUiViewModelInitTask2(private val model: MeetingUiViewModel) {
    suspend fun run() = model.observeRecordingState()
}

internal class MeetingUiViewModelInitTask3(private val model: MeetingUiViewModel) {
    suspend fun run() = model.observeMemberCount()
}

internal class MeetingUiViewModelInitTask4(private val model: MeetingUiViewModel) {
    suspend fun run() = model.observeAudioRestrictedAll()
}

internal class MeetingUiViewModelInitTask5(private val model: MeetingUiViewModel) {
    suspend fun run() = model.observeRtcpEventReceiver()
}

/** Logs the meeting and closes the screen when the meeting ends. */
internal class MeetingUiViewModelInitTask6(private val model: MeetingUiViewModel) {
    suspend fun run() = model.observeMeetingEnd()
}

internal class MeetingUiViewModelInitTask7(private val model: MeetingUiViewModel) {
    suspend fun run() = model.observeCurrentMember()
}

/** Tells the user when the meeting was ended for everyone. */
internal class MeetingUiViewModelInitTask8(private val model: MeetingUiViewModel) {
    fun run() = model.onMeetingEnded()
}
