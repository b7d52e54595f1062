package com.belrobex.tv.ui.activity

import android.view.ViewGroup
import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.authentication.signOut
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler.ConnectionState
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI

/** The home screen shows the no-connection banner above its content while the messaging socket is down; the no-internet screen doesn't. */
@RunWith(RobolectricTestRunner::class)
class OfflineBannerServerTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }

    @After
    fun stop() {
        signOut()
        BelrobexWebSocketConnectionHandler.disconnectWMS()
        server.stop()
        dropAppSingletons()
    }

    /** The server plays a lost network for a few seconds (its control path), keeping the app's session. */
    private fun offline(seconds: Int) = OkHttpClient().newCall(Request.Builder().url("$url/_stub/offline?seconds=$seconds")
        .post(ByteArray(0).toRequestBody()).build()).execute().close()

    private fun until(ms: Long, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        return done()
    }

    @Test
    fun showsTheBannerWhileTheSocketIsDown() {
        signIn(url)
        val home = Robolectric.buildActivity(BelrobexTvActivity::class.java).setup().get()
        assertTrue(until(30_000) { "1001" in server.messaging.connectedUsers() })
        val banner = home.noPexConnectionBanner!!
        assertFalse(banner.isShown)
        // The network drops for a while: the banner comes up over the screen's content.
        offline(3)
        assertTrue(until(15_000) { banner.isShown })
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(content.getChildAt(content.childCount - 1) === banner)
        // Once the server is back the socket reconnects and the banner goes.
        assertTrue(until(30_000) { !banner.isShown })
        assertTrue("1001" in server.messaging.connectedUsers())
    }

    @Test
    fun noInternetScreenShowsNoBanner() {
        signIn(url)
        assertTrue(until(30_000) { "1001" in server.messaging.connectedUsers() })
        offline(3)
        assertTrue(until(15_000) { BelrobexWebSocketConnectionHandler.connectionState.value == ConnectionState.Disconnected })
        // The screen says itself that the connection is missing; the banner would say it a second time.
        val screen = Robolectric.buildActivity(NoInternetActivity::class.java).setup().get()
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        until(1_000) { false }
        assertTrue((1 until content.childCount).none { content.getChildAt(it).isShown })
        assertTrue(until(30_000) { BelrobexWebSocketConnectionHandler.connectionState.value == ConnectionState.Connected })
    }
}
