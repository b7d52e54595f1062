package com.belrobex.tv.recordingplayer.presentation.viewmodels

import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.authentication.signOut
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.domain.entity.MeetingType
import com.belrobex.tv.domain.entity.Recordings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI

/** The recording player fetches a listed recording's play details and viewer session from the stub server. */
@RunWith(RobolectricTestRunner::class)
class RecordingPlayServerTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }

    @After
    fun stop() {
        signOut()
        server.stop()
        dropAppSingletons()
    }

    /** Runs [block] off the main thread while this thread runs the main looper, as the app's callbacks need. */
    private fun <T> onIo(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        val deadline = System.currentTimeMillis() + 30_000
        while (!result.isCompleted && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        assertTrue(result.isCompleted)
        return runBlocking { result.await() }
    }

    @Test
    fun fetchesPlayUrlsOfListedRecording() {
        signIn(url)

        // The recording as the recordings list hands it to the player.
        val r = server.state.recordings.getValue("r200")
        val recording = Recordings(r.id, r.meetingId, 1, r.start, r.start + r.duration, r.duration, MeetingType.VIDEO, r.name, "ev_${r.id}", r.host, "Grace Hopper")
        val player = RecordingPlayerViewModel()
        onIo { player.fetchRecordingUrls(recording) }
        assertEquals(server.baseUrl, player.primaryUrl.value)
        assertEquals("conf_m100", player.wssDetail.value.rtcp_session_id)
        assertTrue(player.recordingSID.value.contains("vodkey=vod_r200"))
    }
}
