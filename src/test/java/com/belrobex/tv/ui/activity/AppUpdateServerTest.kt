package com.belrobex.tv.ui.activity

import android.view.KeyEvent
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.authentication.signOut
import com.belrobex.tv.authentication.texts
import com.belrobex.tv.authentication.until
import com.belrobex.tv.data.datasource.local.BelrobexTvPreferenceDataSource
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI

/** The client sync's TV app versions against the app's own (1): a newer latest one is offered, a newer forced one is required. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateServerTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }
    private var home: ActivityController<BelrobexTvActivity>? = null

    @After
    fun stop() {
        signOut()
        // The app's sign-out also clears what the syncs stored (the accounts page's clearData), so the next case starts without it.
        runBlocking { BelrobexTvPreferenceDataSource(RuntimeEnvironment.getApplication()).clearBelrobexTvPreferenceDataSource() }
        BelrobexWebSocketConnectionHandler.disconnectWMS()
        server.stop()
        dropAppSingletons()
        // The screen goes with the case: a dispatch left posted on the main looper, which the next case's looper drops,
        // would stop Compose's UI dispatcher (it lives as long as the JVM) and with it the next case's screen.
        home?.pause()?.stop()?.destroy()
        ShadowLooper.idleMainLooper()
    }

    /** Signs in with the client sync answering [versions], opens the home and waits until the app has stored the sync's answer. */
    private fun openHome(vararg versions: Pair<String, Int>): View {
        versions.forEach { (name, version) -> server.state.clientSync.addProperty(name, version) }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        signIn(url)
        home = Robolectric.buildActivity(BelrobexTvActivity::class.java).setup()
        val view = home!!.get().window.decorView
        // The app connects the messaging socket once the sync's answer is stored.
        assertTrue(until(30_000) { "1001" in server.messaging.connectedUsers() })
        return view
    }

    /** Opens the home's drawer with the remote's Back and waits for its labels. */
    private fun openDrawer(view: View) {
        assertTrue(until(30_000) { "Upcoming meetings" in texts(view) })
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(until(10_000) { "Recordings" in texts(view) })
    }

    @Test
    fun aNewerLatestVersionIsOfferedInTheDrawer() {
        val view = openHome("latest_tv_app_version" to 2)
        openDrawer(view)
        assertTrue(until(10_000) { "Update your app" in texts(view) })
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aNewerForcedVersionTakesTheHomesPlace() {
        val view = openHome("force_update_tv_app_version" to 2)
        assertTrue(until(30_000) { ShadowDialog.getLatestDialog()?.window?.decorView?.let { "Update required" in texts(it) } == true })
        // Nothing of the home (its drawer, clock, lists) is left under it.
        assertTrue(texts(view).isEmpty())
    }

    @Test
    fun noNewerVersionOffersNothing() {
        val view = openHome()
        openDrawer(view)
        assertFalse("Update your app" in texts(view))
        assertNull(ShadowDialog.getLatestDialog())
    }
}
