package com.belrobex.tv.meetings

import android.Manifest
import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.authentication.signOut
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.meetings.data.MeetingController
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI

/** A signed-in user joins a started meeting by its key: the consent screen's and the meeting screen's view models. */
@RunWith(RobolectricTestRunner::class)
class MeetingJoinServerTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }

    @After
    fun stop() {
        // The user leaves the meeting, as its end-call button does; the app's socket closes with the test.
        runBlocking { MeetingController.instance().leaveMeeting() }
        BelrobexWebSocketConnectionHandler.disconnectWMS()
        signOut()
        server.stop()
        dropAppSingletons()
    }

    private fun post(path: String) =
        OkHttpClient().newCall(Request.Builder().url("$url$path").post(ByteArray(0).toRequestBody()).build()).execute().close()

    private fun waitFor(ms: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
    }

    @Test
    fun joinsStartedMeetingByKey() {
        // The device grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        signIn(url)
        post("/_stub/meetings/m100/start")

        // MeetingUiActivity hands the key and view type to both view models; the consent screen starts with init.
        val consent = ConsentScreenViewModel().apply { meetingViewType = MeetingViewType.JOIN }
        consent.init("m100", 0)
        waitFor(20_000) { !consent.isLoading.value }
        assertEquals(true, consent.proceedMeeting.data)

        // Join on the consent screen opens the meeting screen, which starts its view model.
        val meeting = MeetingUiViewModel().apply { viewType = MeetingViewType.JOIN }
        meeting.init()
        waitFor(20_000) { !meeting.loadingState.value }
        assertFalse(meeting.loadingState.value)
        assertEquals("Weekly sync", meeting.meetingTitle.value)
        // The meetings SDK joined the conference with the keys of the app's join: the server holds this member's peer.
        assertNotNull(server.state.meetings.getValue("m100").participants.getValue("1001").peerId)
    }
}
