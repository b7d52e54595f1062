package com.belrobex.tv.ui.activity

import android.view.ViewGroup
import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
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

/** The home screen shows the no-connection banner above its content once the messaging socket drops. */
@RunWith(RobolectricTestRunner::class)
class OfflineBannerServerTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }

    @After
    fun stop() {
        BelrobexWebSocketConnectionHandler.disconnectWMS()
        dropAppSingletons()
    }

    private fun until(ms: Long, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        return done()
    }

    @Test
    fun showsTheBannerWhenTheSocketDrops() {
        signIn(url)
        val home = Robolectric.buildActivity(BelrobexTvActivity::class.java).setup().get()
        assertTrue(until(30_000) { "1001" in server.messaging.connectedUsers() })
        val banner = home.noPexConnectionBanner!!
        assertFalse(banner.isShown)
        // The server stops, as the network would drop: the banner comes up over the screen's content.
        server.stop()
        assertTrue(until(15_000) { banner.isShown })
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(content.getChildAt(content.childCount - 1) === banner)
    }
}
