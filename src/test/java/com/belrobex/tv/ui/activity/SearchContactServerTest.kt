/*
 * Runs the contact search screen against a stub server: it signs in, loads the contacts into the
 * repository, opens the search screen, types a query and moves focus with the remote, then checks
 * the intent that starts the call. The private texts helper walks the decor view's children until
 * it reaches a Compose root, lays that root out, and then reads its semantics tree. In focused
 * mode it reads only the nodes marked focused, so one call can check both what is shown and where
 * focus sits. Teardown signs out, drops the socket, stops the server and clears the app's
 * singletons.
 */
package com.belrobex.tv.ui.activity

import android.Manifest
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.platform.app.InstrumentationRegistry
import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.authentication.signOut
import com.belrobex.tv.authentication.until
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.direct_calls.ui.activity.DirectCallUiActivity
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.host.TvRemote
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI

/** The home's contact search takes a query typed on the on-screen keyboard, and the TV remote's keys call a match. */
@RunWith(RobolectricTestRunner::class)
class SearchContactServerTest {
    /**
     * The URL is parsed once; its host and port start the stub server, and the same URL is handed
     * to signIn.
     */
    private val url = URI(serverUrl())
    /**
     * The server starts while the test instance is built, so it is listening before a case signs
     * in; JUnit builds one instance per case, so each case gets its own server loaded from the
     * same stub data.
     */
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }

    @After
    fun stop() {
        signOut()
        BelrobexWebSocketConnectionHandler.disconnectWMS()
        server.stop()
        dropAppSingletons()
    }

    /** The texts under [view], or under its focused node only, laid out as the device's last frame drew it. */
    private fun texts(view: View, focused: Boolean = false): List<String> = (view as? ViewRootForTest)?.apply { measureAndLayoutForTest() }
        ?.semanticsOwner?.let { owner -> if (focused) owner.getAllSemanticsNodes(false).filter { it.config.getOrNull(SemanticsProperties.Focused) == true }
            else listOf(owner.unmergedRootSemanticsNode) }?.flatMap { it.texts() }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it), focused) } }.orEmpty()

    /**
     * Takes a node's own Text values first and then its children's, depth first, so a parent's
     * label comes before the labels beneath it.
     */
    private fun SemanticsNode.texts(): List<String> = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    @Test
    fun theRemotesDownLeavesTheQueryForItsMatchWhichTheCenterKeyCalls() {
        // A TV has no touch screen; its remote is the TV's own input device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        TvRemote.add()
        signIn(url)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // Awaited on the test thread, so the repository already holds the contacts when the search
        // screen is built.
        runBlocking { TvRepository.instance().fetchContacts() }
        val search = Robolectric.buildActivity(SearchContactActivity::class.java, Intent(app, SearchContactActivity::class.java)).setup().get()
        val view = search.window.decorView
        // Grace Hopper showing means the unfiltered list has been drawn before any typing starts.
        assertTrue(until(10_000) { "Grace Hopper" in texts(view) })
        // "al", typed on the on-screen keyboard, leaves Alan Turing (1003).
        for (code in listOf(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_L)) {
            // Each press is a down followed by an up, as a physical key produces.
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        // Both checks are needed: Alan Turing present and Grace Hopper gone shows that the filter
        // ran, not just that the full list is still there.
        assertTrue(until(10_000) { texts(view).let { "Alan Turing" in it && "Grace Hopper" !in it } })
        // The remote's Down leaves the search field for the match, and its center key calls it.
        fun press(code: Int) {
            view.dispatchKeyEvent(TvRemote.key(KeyEvent.ACTION_DOWN, code))
            view.dispatchKeyEvent(TvRemote.key(KeyEvent.ACTION_UP, code))
        }
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        // With focused = true only the focused nodes' subtrees are read, so this passes only once
        // focus has left the field for the match.
        assertTrue(until(5_000) { "Alan Turing" in texts(view, focused = true) })
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        var call: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // call and is not lost on a later poll.
        assertTrue(until(5_000) { call = call ?: shadowOf(search).nextStartedActivity; call != null })
        assertEquals(DirectCallUiActivity::class.java.name, call!!.component?.className)
        // The id sent is 1003, the match's id from the stub data, passed in the remote_user_id
        // extra.
        assertEquals("1003", call!!.getStringExtra("remote_user_id"))
    }
}
