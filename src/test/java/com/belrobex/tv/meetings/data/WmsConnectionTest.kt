/*
 * These tests exercise the app's messaging connection registry against a stub server that runs in
 * the same process. Each test calls connect, which puts a session listener and a push listener on
 * the registry's connection for a user and then connects with a token. The queues that connect
 * returns let a test wait up to ten seconds for a session id or a pushed message. A push comes
 * either from the stub's HTTP push endpoint or from one user's connection sending to another. The
 * @After step clears both user ids from the registries and stops the server.
 */
package com.belrobex.tv.meetings.data

import app.messaging.NamedRequest
import app.messaging.RemoteError
import app.messaging.Request
import app.messaging.ResponseListener
import app.messaging.Result2
import app.util2.TransportType
import builder.ConnectionBuilder
import config.WmsConfig
import listener.NetworkMessageListener
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import registry.WmsConnectionRegistry
import server.StubServer
import server.StubState
import java.io.File
import java.util.Hashtable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The app's messaging listeners on a connection to the running stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WmsConnectionTest {
    /**
     * Port 0 lets the system pick a free port, and baseUrl then reports it. JUnit builds a new
     * instance for each test method, so each test starts its own server.
     */
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start("localhost", 0) }
    private val domain = server.baseUrl.removePrefix("http://")

    @After
    fun stop() {
        // Both ids these tests use are removed from both registries, whether or not this test
        // connected them.
        listOf("1001", "1002").forEach { WmsConnectionRegistry.remove(it); wmsclient.WmsClient.remove(it) }
        server.stop()
    }

    /** Connects user as the meetings screens do; returns the session ids reported and the pushes received. */
    private fun connect(user: String, token: String, onRefused: () -> Unit = {}): Pair<LinkedBlockingQueue<String>, LinkedBlockingQueue<Pair<Int?, Any?>>> {
        // Callbacks on other threads fill these queues. A timed poll returns null on timeout, and
        // the !! after it turns that into a test failure.
        val sessions = LinkedBlockingQueue<String>()
        val pushes = LinkedBlockingQueue<Pair<Int?, Any?>>()
        val connection = WmsConnectionRegistry.get(user)
        // The final Unit makes the lambda return Unit instead of the Boolean from add. Only the
        // first string, the session id, is kept.
        connection.listener = WmsConnectListener("wms", hashMapOf("x-pex-lifetime" to "0"), domain,
            { session: String, _: String -> sessions.add(session); Unit })
        connection.messageListener = object : NetworkMessageListener() {
            // Each push is stored as a type and message pair, in arrival order.
            override fun onMessage(messageType: Int?, message: Any?) { pushes.add(messageType to message) }
        }
        // The credential's callback runs onRefused, which the refusal test uses to hand over a
        // fresh token.
        val credential = ConnectionBuilder.create(token) { onRefused() }.also { it.userId = user }
        WmsConnectionRegistry.connect(user, credential, TransportType.CONTROL, WmsConfig(), null)
        return sessions to pushes
    }

    @Test
    fun pushedMessageReachesListenerByType() {
        val (sessions, pushes) = connect("1001", server.state.issueAccessToken("1001"))
        // Waiting for a non-empty session id first makes sure the user is connected before
        // anything is pushed.
        assertTrue(sessions.poll(10, TimeUnit.SECONDS)!!.isNotEmpty())
        val body = """{"msg":{"opr":"started","id":"m100"}}""".toRequestBody("application/json".toMediaType())
        val request = okhttp3.Request.Builder().url("${server.baseUrl}/_stub/push?user=1001&mtype=59").post(body).build()
        // The push response's body must report one delivery. The use call closes the response.
        OkHttpClient().newCall(request).execute().use { assertTrue(it.body!!.string().contains("\"delivered\":1")) }
        val (type, message) = pushes.poll(10, TimeUnit.SECONDS)!!
        assertEquals(59, type)
        // Only the inner msg object arrives, as a Hashtable, so opr is read at its top level.
        assertEquals("started", (message as Hashtable<*, *>)["opr"])
    }

    @Test
    fun meetingSessionOfTheUserLeavesTheAppsConnection() {
        val (sessions, pushes) = connect("1001", server.state.issueAccessToken("1001"))
        assertTrue(sessions.poll(10, TimeUnit.SECONDS)!!.isNotEmpty())
        // A meeting's join registers the meetings SDK's session under the same user id.
        MeetingController.Builder(RuntimeEnvironment.getApplication()).build().registerWMSSession("1001", "1001", domain, "", 0,
            server.state.issueAccessToken("1001"), hashMapOf(), { _: String, _: String -> }, { _: String, _: Int -> })
        val body = """{"msg":{"opr":"ended","id":"m100"}}""".toRequestBody("application/json".toMediaType())
        // The response is closed unread, and delivery is checked on the listener instead.
        OkHttpClient().newCall(okhttp3.Request.Builder().url("${server.baseUrl}/_stub/push?user=1001&mtype=59").post(body).build()).execute().close()
        // The app's listener still gets the push after the second registration under the same user
        // id.
        assertEquals("ended", (pushes.poll(10, TimeUnit.SECONDS)!!.second as Hashtable<*, *>)["opr"])
    }

    @Test
    fun refusedTokenIsRenewedAndSentMessageIsRelayed() {
        val fresh = server.state.issueAccessToken("1001")
        // The bad token is refused, and the callback swaps in the fresh one. The session queue
        // fills only once the renewed token is accepted.
        val (sessions, _) = connect("1001", "expired-token") { WmsConnectionRegistry.get("1001").updateToken(3600, fresh) }
        assertTrue(sessions.poll(10, TimeUnit.SECONDS)!!.isNotEmpty())
        val (otherSessions, otherPushes) = connect("1002", server.state.issueAccessToken("1002"))
        assertTrue(otherSessions.poll(10, TimeUnit.SECONDS)!!.isNotEmpty())

        val replies = LinkedBlockingQueue<Result2>()
        val message = NamedRequest(1, Hashtable<String, Any>(mapOf("to" to "1002")), 1)
        message.target = "teg@RT:conf_m100"
        message.params["mute"] = "all"
        // Only onSuccess records anything, so a failure or timeout shows up as the reply poll
        // returning null.
        message.listener = object : ResponseListener {
            override fun onBeforeSend(request: Request) {}
            override fun onComplete(result: Result2?, success: Boolean) {}
            override fun onFailure(error: RemoteError) {}
            override fun onProgress(result: Result2) {}
            override fun onSuccess(result: Result2) { replies.add(result) }
            override fun onTimeOut(request: Request) {}
        }
        // Because && short-circuits, send is not tried unless the user is connected, and its
        // result must be true.
        assertTrue(WmsConnectionRegistry.isConnected("1001") && WmsConnectionRegistry.connections["1001"]!!.transport.send(message))
        // The reply's now field must report exactly one delivery, to the other user's connection.
        assertEquals(1, ((replies.poll(10, TimeUnit.SECONDS)!!.now as Hashtable<*, *>)["delivered"] as Number).toInt())
        // The relayed push carries the sender's id in from and the params nested as a Hashtable.
        val relayed = otherPushes.poll(10, TimeUnit.SECONDS)!!.second as Hashtable<*, *>
        assertEquals("1001", relayed["from"])
        assertEquals("all", (relayed["params"] as Hashtable<*, *>)["mute"])
    }
}
