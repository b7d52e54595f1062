package com.belrobex.tv.meetings

import android.Manifest
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.compose.rememberNavController
import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.authentication.signOut
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.meetings.data.MeetingController
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import com.belrobex.tv.meetings.ui.activity.ShowDialogActivity
import com.belrobex.tv.meetings.ui.compose.ConsentScreen
import com.belrobex.tv.meetings.ui.compose.MeetingUi
import com.belrobex.tv.meetings.ui.compose.entity.DialogType
import com.belrobex.tv.meetings.ui.compose.components.MainStagePlayer
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import com.belrobex.tv.ui.compose.component.LogsPage
import com.belrobex.tv.ui.viewmodel.LoggerViewModel
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.Meeting
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI
import java.time.Duration
import java.util.concurrent.TimeUnit

/** A signed-in user starts or joins a meeting by its key: the consent screen's and the meeting screen's view models. */
@RunWith(RobolectricTestRunner::class)
class MeetingJoinServerTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }
    private val models = ArrayList<ViewModel>()
    private val screens = ArrayList<ActivityController<ComponentActivity>>()
    private var meetingScreen: ComponentActivity? = null

    @After
    fun stop() {
        // The user leaves the meeting, as its end-call button does; the app's socket closes with the test.
        runBlocking { MeetingController.instance().leaveMeeting() }
        BelrobexWebSocketConnectionHandler.disconnectWMS()
        signOut()
        server.stop()
        dropAppSingletons()
        // The screens go with the test. Compose's UI dispatcher lives as long as the JVM: a dispatch left posted on the
        // main looper, which the next test's looper drops, would stop it (and the screens' effects) for the later tests.
        screens.forEach { it.pause().stop().destroy() }
        models.forEach { it.viewModelScope.cancel() }
        ShadowLooper.idleMainLooper()
    }

    private fun post(path: String) =
        OkHttpClient().newCall(Request.Builder().url("$url$path").post(ByteArray(0).toRequestBody()).build()).execute().close()

    private fun waitFor(ms: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(100) }
    }

    /** The content descriptions of the composables under [view]. */
    private fun descriptions(view: View): List<String> = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(false)
        ?.flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descriptions(group.getChildAt(it)) } }.orEmpty()

    /** Lays out the composables under [view]. */
    private fun layOut(view: View): Unit = (view as? ViewRootForTest)?.measureAndLayoutForTest()
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { layOut(group.getChildAt(it)) } } ?: Unit

    private fun screen() = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { screens += it }.get()

    /** The remote's keys on the meeting screen; a D-pad key that no view takes, with nothing focused, focuses the first focusable view, as on a device. */
    private fun press(vararg codes: Int) = codes.forEach { code ->
        val view = meetingScreen!!.window.decorView
        // The screen laid out as the device's last frame drew it (Compose lays its changes out as it draws).
        layOut(view)
        if (!view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) && code != KeyEvent.KEYCODE_DPAD_CENTER && view.findFocus() == null) view.restoreDefaultFocus()
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        waitFor(1_000) { false }
    }

    /** The dialogs the app has opened since the last call (ShowDialogActivity's kind). */
    private fun dialogsOpened() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .filter { it.component?.className == ShowDialogActivity::class.java.name }.toList()

    /** The texts of the composables under [view]. */
    private fun texts(view: View): List<String> = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(false)
        ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()

    /**
     * The consent screen and then the meeting screen of [key], as MeetingUiActivity opens them for [type] (from the upcoming list when [scheduled]);
     * with [ui], the meeting screen is composed (its start runs the view model's init).
     */
    private fun openMeeting(key: String, type: MeetingViewType, scheduled: Boolean = false, camera: Boolean = true, ui: Boolean = false,
                            onConsent: (ConsentScreenViewModel) -> Unit = {}): MeetingUiViewModel {
        // The device grants the manifest's normal permissions at install, and the user allows the microphone and camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.RECORD_AUDIO, *(if (camera) arrayOf(Manifest.permission.CAMERA) else arrayOf()))
        signIn(url)
        // MeetingUiActivity hands the key and view type to both view models and shows the consent screen, which starts with init.
        val consent = ConsentScreenViewModel().apply { meetingViewType = type; isScheduledMeeting.value = scheduled
            isMicAvailable.value = true; isCameraAvailable.value = true }
        val meeting = MeetingUiViewModel().apply { viewType = type; isMicAvailable.value = true; isCameraAvailable.value = true }
        models += listOf(consent, meeting)
        // Frames come with the clock, so the screen's endless shimmer does not keep the looper busy.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        screen().setContent { ConsentScreen(rememberNavController(), consent, meeting) }
        waitFor(5_000) { consent.hasMicPermission.value }
        // The mic is allowed: its flag as the screen's permission effect sets it.
        consent.hasMicPermission.value = true
        consent.init(key, 0)
        waitFor(20_000) { !consent.isLoading.value }
        assertEquals(true, consent.proceedMeeting.data)
        onConsent(consent)
        // Start or Join on the consent screen opens the meeting screen, which starts its view model.
        if (ui) {
            // As the consent screen's Start and Join mark the meeting screen's first check.
            meeting.isFirstTime.value = true
            meetingScreen = screen().apply { setContent { MeetingUi(meeting) } }
        } else meeting.init()
        waitFor(20_000) { !meeting.loadingState.value }
        assertFalse(meeting.loadingState.value)
        return meeting
    }

    @Test
    fun startsHostedMeeting() {
        // Start on the upcoming meeting the user hosts.
        val meeting = openMeeting("m101", MeetingViewType.CREATE, scheduled = true)
        // The conference's start message brings its details and members: the title, the host alone, offered End, and its clock runs.
        waitFor(10_000) { meeting.meetingTitle.value == "Design review" && meeting.localUserStagePlayer.value.role == ParticipantRole.PRIMARY_ADMIN &&
            meeting.meetingTimer.value != "00:00" }
        assertEquals("Design review", meeting.meetingTitle.value)
        assertEquals(1, meeting.participantsCount.value)
        assertEquals(ParticipantRole.PRIMARY_ADMIN, meeting.localUserStagePlayer.value.role)
        assertNotEquals("00:00", meeting.meetingTimer.value)
        // The host's tile on the main stage (a screen drawn anew each time) shows its mic's state: no mic-off icon while the mic
        // is on; the top bar's mic turns it off, the server hears it, and the member's state and the tile's icon follow.
        val micOff = { screen()
            .run { setContent { MainStagePlayer { meeting.mainStagePlayer.value } }; ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
                "mic_off" in descriptions(window.decorView) } }
        waitFor(5_000) { meeting.mainStagePlayer.value.getName() != null }
        assertFalse(micOff())
        meeting.updateMicStatus(false)
        waitFor(10_000) { server.state.meetings.getValue("m101").participants.getValue("1001").audioMuted && !meeting.mainStagePlayer.value.audioEnabled }
        assertTrue(micOff())
        post("/_stub/meetings/m101/join?user=1002")
        waitFor(10_000) { meeting.participantsCount.value == 2 }
        assertEquals(2, meeting.participantsCount.value)
        post("/_stub/meetings/m101/leave?user=1002")
        waitFor(10_000) { meeting.participantsCount.value == 1 }
        assertEquals(1, meeting.participantsCount.value)
        // End on the host's dialog ends the meeting for everyone on the server.
        runBlocking { MeetingController.instance().endMeeting() }
        assertEquals("ended", server.state.meetings.getValue("m101").status)
    }

    @Test
    fun hostStartingARecordedMeetingGetsNoRecordingNotice() {
        // A recorded meeting that the user hosts, started with the pre-join mic off.
        server.state.meetings["m103"] = Meeting("m103", "Recorded review", "1001", mutableListOf("1002"), System.currentTimeMillis() + 3_600_000,
            1_800_000, "", "video", true).apply { version = server.state.nextVersion() }
        val meeting = openMeeting("m103", MeetingViewType.CREATE, scheduled = true, ui = true) { it.updateMicStatus(false) }
        waitFor(10_000) { meeting.isRecording.value && meeting.localUserStagePlayer.value.role == ParticipantRole.PRIMARY_ADMIN }
        waitFor(2_000) { false }
        assertTrue(meeting.isRecording.value)
        // The host, who records it, is not asked to stay or leave.
        assertEquals(listOf<Intent>(), dialogsOpened())
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun closingTheControlsDrawerGivesTheRemoteBackToTheTopBar() {
        // A TV has no touch screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val meeting = openMeeting("m101", MeetingViewType.CREATE, scheduled = true, ui = true)
        waitFor(10_000) { meeting.localUserStagePlayer.value.role == ParticipantRole.PRIMARY_ADMIN && !meeting.micMuted.value }
        // A key shows the top bar (its mic focused); the controls button beside it opens the drawer, with its own End meeting.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(2, texts(meetingScreen!!.window.decorView).count { it == "End meeting" })
        // Back closes it, and the mic button has the focus again: the center key mutes the mic.
        press(KeyEvent.KEYCODE_BACK)
        assertEquals(1, texts(meetingScreen!!.window.decorView).count { it == "End meeting" })
        assertFalse(meeting.micMuted.value)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor(10_000) { meeting.micMuted.value }
        assertTrue(meeting.micMuted.value)
    }

    @Test
    fun memberJoiningARecordedMeetingIsToldItIsRecorded() {
        post("/_stub/meetings/m100/start")
        openMeeting("m100", MeetingViewType.JOIN, ui = true)
        // The meeting screen tells a member who joins the recorded meeting, with its dialog.
        var dialogs = listOf<Intent>()
        waitFor(10_000) { dialogs = dialogs + dialogsOpened(); dialogs.isNotEmpty() }
        assertEquals(DialogType.MEETING_RECORDING_STARTED_DIALOG.toString(), dialogs.single().getStringExtra("DIALOG_TYPE"))
        // The dialog tells why it asks to stay or leave.
        val dialog = Robolectric.buildActivity(ShowDialogActivity::class.java, dialogs.single()).setup().get()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        val texts = ArrayList<String>()
        fun collect(v: View) { if (v is TextView) texts += v.text.toString(); if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(dialog.window.decorView)
        assertTrue(texts.toString(), "This meeting is being recorded" in texts && "Stay & Continue" in texts)
    }

    @Test
    fun joinsStartedMeetingByKey() {
        post("/_stub/meetings/m100/start")
        val participant = { server.state.meetings.getValue("m100").participants.getValue("1001") }
        val meeting = openMeeting("m100", MeetingViewType.JOIN) { consent ->
            // The screen shows the meeting's host and that it is recorded, and its mic toggle is on as the meeting's audio is.
            waitFor(10_000) { consent.hostName.value.isNotEmpty() && consent.isMeetingRecording.value && consent.enableAudio.value }
            assertEquals("Grace Hopper", consent.hostName.value)
            assertTrue(consent.isMeetingRecording.value)
            // The mic toggled off before joining: the server hears it and the toggle's icon follows.
            consent.updateMicStatus(!consent.enableAudio.value)
            waitFor(10_000) { participant().audioMuted && !consent.enableAudio.value }
            assertTrue(participant().audioMuted)
            assertFalse(consent.enableAudio.value)
            // The camera toggled off before joining too, once its preview is on.
            waitFor(10_000) { consent.enableVideo.value && consent.localMeetingVideo.value != null }
            consent.updateVideoStatus(false)
            waitFor(10_000) { participant().videoMuted && !consent.enableVideo.value }
        }
        assertEquals("Weekly sync", meeting.meetingTitle.value)
        // The meetings SDK joined the conference with the keys of the app's join: the server holds this member's peer.
        assertNotNull(participant().peerId)
        // The host and this user; this user joined as an active member (once the details' members arrive), so the top bar's mic
        // is not restricted.
        waitFor(10_000) { meeting.participantsCount.value == 2 && meeting.localUserStagePlayer.value.memberType == MemberType.ACTIVE }
        assertEquals(2, meeting.participantsCount.value)
        assertEquals(MemberType.ACTIVE, meeting.localUserStagePlayer.value.memberType)
        // The mic stays off in the meeting, the recording is known, and a plain participant gets no host notice.
        waitFor(5_000) { meeting.isRecording.value && meeting.micMuted.value && meeting.camMuted.value && participant().audioMuted }
        assertTrue(meeting.isRecording.value && meeting.micMuted.value && participant().audioMuted)
        // The camera stays off too: the join told the server its video is muted, and the controls' camera icon is off.
        assertTrue(participant().videoMuted && meeting.camMuted.value)
        // The top bar's mic button turns it on in the meeting: the server hears it and the icon follows.
        meeting.updateMicStatus(meeting.micMuted.value)
        waitFor(10_000) { !participant().audioMuted && !meeting.micMuted.value }
        assertFalse(participant().audioMuted || meeting.micMuted.value)
        waitFor(3_000) { meeting.assignedAsHostSnackbarVisibleState.value || meeting.assignedAsCoHostSnackbarVisibleState.value }
        assertFalse(meeting.assignedAsHostSnackbarVisibleState.value || meeting.assignedAsCoHostSnackbarVisibleState.value ||
            meeting.removedAsCoHostSnackbarVisibleState.value)
    }

    @Test
    fun waitingRoomTurnedOnLeavesTheCameraAllowed() {
        post("/_stub/meetings/m100/start")
        val meeting = openMeeting("m100", MeetingViewType.JOIN)
        // The conference's modes gain its waiting room (bit 3); the member's ACL does not restrict video.
        MeetingController.instance().getRTCPMeetingsConfigurations()!!.permissionState.update(8)
        waitFor(3_000) { meeting.isVideoOnRestricted.value }
        assertFalse(meeting.isVideoOnRestricted.value)
    }

    @Test
    fun sharesTheLogOfALeftMeetingFromTheLogsTab() {
        // The client sync turns the debug logs on, with which Settings shows its Logs tab.
        server.state.clientSync.addProperty("debug_logging", true)
        post("/_stub/meetings/m100/start")
        openMeeting("m100", MeetingViewType.JOIN)
        val callId = MeetingController.callId
        waitFor(10_000) { runBlocking { TvRepository.instance().getIsDebugEnabled() } }
        assertTrue(runBlocking { TvRepository.instance().getIsDebugEnabled() })
        // The user leaves: the Logs tab lists the meeting, whose log the TV kept.
        runBlocking { MeetingController.instance().leaveMeeting() }
        val logs = LoggerViewModel().also { models += it }
        val page = screen().apply { setContent { LogsPage(vm = logs) } }
        waitFor(10_000) { callId in texts(page.window.decorView) }
        assertTrue(texts(page.window.decorView).toString(), callId in texts(page.window.decorView))
        val log = File(RuntimeEnvironment.getApplication().filesDir, "log/$callId.txt").length()
        assertTrue(log > 0)
        // Its Share sends that log to the server.
        logs.sendLogs(callId)
        waitFor(20_000) { server.state.uploads.any { it.first == "debuglog:1001" } }
        assertTrue(server.state.uploads.toString(), server.state.uploads.any { it.first == "debuglog:1001" && it.second > log })
    }

    @Test
    fun cameraAllowedAfterTheScreenOpensMakesItsPreview() {
        post("/_stub/meetings/m100/start")
        openMeeting("m100", MeetingViewType.JOIN, camera = false) { consent ->
            // The camera is allowed after the screen's init: its toggle makes the camera's input and the local preview.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
            consent.hasCamPermission.value = true
            consent.updateVideoStatus(true)
            waitFor(10_000) { consent.localMeetingVideo.value != null && consent.enableVideo.value }
            assertNotNull(consent.localMeetingVideo.value)
        }
    }

    @Test
    fun closesWhenTheHostEndsIt() {
        post("/_stub/meetings/m100/start")
        val meeting = openMeeting("m100", MeetingViewType.JOIN)
        // The pre-join mic was on, as the meeting's audio is: the join tells the server, which holds this member unmuted.
        assertFalse(server.state.meetings.getValue("m100").participants.getValue("1001").audioMuted)
        var closed = false
        MeetingController.instance().setMeetingEndCallback { closed = true }
        post("/_stub/meetings/m100/end")
        // The conference's end reaches the SDK, whose end reason the screen shows and closes on.
        waitFor(10_000) { meeting.isMeetingEnded.value && closed }
        assertTrue(meeting.isMeetingEnded.value)
        assertTrue(closed)
        // The member is told why the meeting closed.
        waitFor(5_000) { ShadowToast.getTextOfLatestToast() == "The meeting has ended" }
        assertEquals("The meeting has ended", ShadowToast.getTextOfLatestToast())
    }
}
