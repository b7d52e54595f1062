package com.belrobex.tv.ui.compose

import android.view.KeyEvent
import androidx.test.platform.app.InstrumentationRegistry
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.authentication.signOut
import com.belrobex.tv.authentication.texts
import com.belrobex.tv.authentication.until
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.ui.activity.BelrobexTvActivity
import com.belrobex.tv.ui.activity.LoginActivity
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI

/** The home's navigation drawer, which the remote's Back opens, takes the remote's keys. */
@RunWith(RobolectricTestRunner::class)
class HomeDrawerServerTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }

    @After
    fun stop() {
        signOut()
        BelrobexWebSocketConnectionHandler.disconnectWMS()
        server.stop()
        dropAppSingletons()
    }

    @Test
    fun backOpensTheDrawerOnTheSelectedItemAndTheRemoteMovesInIt() {
        // A TV has no touch screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        signIn(url)
        val home = Robolectric.buildActivity(BelrobexTvActivity::class.java).setup().get()
        val view = home.window.decorView
        fun press(code: Int) {
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            until(1_000) { false }
        }
        assertTrue(until(30_000) { "Upcoming meetings" in texts(view) })
        // The drawer's labels show while it is open.
        assertFalse("Recordings" in texts(view))
        press(KeyEvent.KEYCODE_BACK)
        assertTrue("Recordings" in texts(view))
        // Down moves from Home to Scheduled, whose screen takes the home's place; the center key keeps it and closes the drawer.
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertFalse("Frequently contacted" in texts(view))
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse("Recordings" in texts(view))
        assertFalse("Frequently contacted" in texts(view))
    }

    @Test
    fun signedOutHomeSendsToSignIn() {
        // The home comes back (as from the recents) after the user signed out: it opens the sign-in screen and closes.
        while (runCatching { CommonComponentProvider.commonComponent }.isFailure) Thread.sleep(50)
        val home = Robolectric.buildActivity(BelrobexTvActivity::class.java).setup().get()
        val started = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(LoginActivity::class.java.name in started)
        assertTrue(home.isFinishing)
    }
}
