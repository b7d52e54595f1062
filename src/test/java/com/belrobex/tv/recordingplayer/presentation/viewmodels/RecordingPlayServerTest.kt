package com.belrobex.tv.recordingplayer.presentation.viewmodels

import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.authentication.signOut
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.domain.entity.MeetingType
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.host.TvMedia
import com.belrobex.tv.recordingplayer.presentation.ui.RecordedPlayerUiActivity
import com.belrobex.tv.util.Constants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The recording player fetches a listed recording's play details and viewer session from the stub server, and plays its stream. */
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

    /** The recording as the recordings list hands it to the player. */
    private fun listed(id: String) = server.state.recordings.getValue(id)
        .let { r -> Recordings(r.id, r.meetingId, 1, r.start, r.start + r.duration, r.duration, MeetingType.VIDEO, r.name, "ev_${r.id}", r.host, "Grace Hopper") }

    /** The position the player's controls show, in seconds ("01:05 / 28:00"), or null while they are hidden. */
    private fun position(view: View): Int? = nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
        .firstOrNull { it.text.endsWith(" / 28:00") }?.text?.substringBefore(" /")?.split(":")?.let { it[0].toInt() * 60 + it[1].toInt() }

    /** The composables under [view]. */
    private fun nodes(view: View): List<SemanticsNode> = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(false)
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { nodes(group.getChildAt(it)) } }.orEmpty()

    /** Whether this composable or one under it shows [label] (a text, or an icon's description). */
    private fun SemanticsNode.shows(label: String): Boolean = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
        label in config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() || children.any { it.shows(label) }

    /** Clicks the clickable composable under [view] that shows [label], as a press on it does. */
    private fun click(view: View, label: String): Boolean =
        nodes(view).firstOrNull { SemanticsActions.OnClick in it.config && it.shows(label) }?.config?.get(SemanticsActions.OnClick)?.action?.invoke() == true

    /** Whether the focused composable under [view] shows [label]. */
    private fun focused(view: View, label: String): Boolean =
        nodes(view).any { it.config.getOrNull(SemanticsProperties.Focused) == true && it.shows(label) }

    private fun press(view: View, code: Int) {
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /** Lays out the composables under [view], as the display's frame does. */
    private fun layOut(view: View): Unit = (view as? ViewRootForTest)?.measureAndLayoutForTest()
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { layOut(group.getChildAt(it)) } } ?: Unit

    /** Runs [screen] frame by frame, as the TV's display does (laid out, its video view given a surface), until [done] or [ms] pass. */
    private fun frames(screen: View, ms: Long, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            layOut(screen)
            TvMedia.giveSurfaces(screen)
            Thread.sleep(5)
        }
        return done()
    }

    /** Runs [screen] for [ms] of its clock. */
    private fun frames(screen: View, ms: Long) = SystemClock.uptimeMillis().let { start -> frames(screen, 60_000) { SystemClock.uptimeMillis() - start >= ms } }

    @Test
    fun fetchesPlayUrlsOfListedRecording() {
        signIn(url)
        val recording = listed("r200")
        val player = RecordingPlayerViewModel()
        onIo { player.fetchRecordingUrls(recording) }
        assertEquals(server.baseUrl, player.primaryUrl.value)
        assertEquals("conf_m100", player.wssDetail.value.rtcp_session_id)
        assertTrue(player.recordingSID.value.contains("vodkey=vod_r200"))
    }

    @Test
    fun playsListedRecording() {
        signIn(url)
        TvMedia.addDecoders()
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The player screen as the recordings list opens it: the stream's first frame (a video size above 0) ends the
        // loader, and the controls show the recording's start and length, the play control focused.
        val intent = Intent(RuntimeEnvironment.getApplication(), RecordedPlayerUiActivity::class.java)
            .putExtra("recordedMeetData", listed("r200")).putExtra("recordedMeetBaseUrl", Constants.BELROBEX_URL)
        val screen = Robolectric.buildActivity(RecordedPlayerUiActivity::class.java, intent).setup()
        val view = screen.get().window.decorView
        assertTrue(frames(view, 60_000) { position(view) == 0 })
        // It plays: the position shown advances.
        press(view, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(frames(view, 60_000) { (position(view) ?: 0) > 0 })
        // Back on the play control hides the controls; a key shows them again.
        press(view, KeyEvent.KEYCODE_BACK)
        frames(view, 1_000)
        assertEquals(null, position(view))
        press(view, KeyEvent.KEYCODE_DPAD_CENTER)
        // The settings button opens the drawer, whose 2x makes the position advance twice as fast as the clock.
        assertTrue(frames(view, 10_000) { click(view, "settings_icon") })
        // The drawer's selected speed takes focus, as a remote's keys need: its request waits 200 ms of real time after the
        // drawer opens, and fails (the screen recomposes no more) once a choice made before then has closed the drawer.
        assertTrue(frames(view, 10_000) { focused(view, "1x") })
        assertTrue(frames(view, 10_000) { click(view, "2x") })
        val at = position(view)!!
        frames(view, 4_000)
        assertTrue("${position(view)} after 4 s at 2x from $at", position(view)!! - at >= 6)
        screen.pause().stop().destroy()
    }
}
