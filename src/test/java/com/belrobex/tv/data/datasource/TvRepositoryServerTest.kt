package com.belrobex.tv.data.datasource

import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.MeetingType
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI
import java.util.concurrent.TimeUnit

/** The app's sign-in and repository against the running stub server, as BelrobexTvApplication wires them. */
@RunWith(RobolectricTestRunner::class)
class TvRepositoryServerTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }
    private val http = OkHttpClient()

    @After
    fun stop() {
        server.stop()
        dropAppSingletons()
    }

    private fun send(path: String, method: String = "POST", token: String? = null) = http.newCall(Request.Builder().url("$url$path")
        .method(method, ByteArray(0).toRequestBody()).apply { token?.let { header("Authorization", "Zoho-oauthtoken $it") } }.build())
        .execute().use { it.body!!.string() }

    @Test
    fun syncsContactsMeetingsRecordingsAndCallsOfTheSignedInUser() = runBlocking {
        val auth = signIn(url)
        // Grace calls and the user declines: the one finished call in the user's history.
        val callId = JSONObject(send("/_stub/calls?from=1002&to=1001")).getString("call_id")
        send("/api/v2/calls/$callId/decline", "PUT", auth.getIAMToken())
        send("/_stub/meetings/m100/start") // Grace starts the weekly sync: ongoing, no longer scheduled

        // The home screen's fetch brings the contacts and ongoing meetings, and ends both of its loaders.
        val home = HomePageViewModel()
        home.fetchMeetingListData()
        withTimeout(10_000) { home.onGoingMeetingLoader.first { !it }; home.scheduledMeetingLoader.first { !it } }
        val repo = TvRepository.instance()
        withContext(Dispatchers.IO) { // as the view models sync
            for (sync in listOf(repo::getScheduledMeetings, repo::getRecordings, repo::fetchCallsList))
                assertEquals(TvResult.Status.SUCCESS, sync().status)
            // The ongoing meeting may store its host (Grace) alone first; the contact sync brings all three.
            val contacts = withTimeout(10_000) { repo.getContacts().first { it.size >= 3 } }
            assertEquals(setOf("Grace Hopper", "Alan Turing", "Edsger Dijkstra"), contacts.map { it.displayName }.toSet())
            assertEquals(listOf("Design review", "Audio stand-up"), repo.observeScheduledMeetingList().first().map { it.title })
            // The ongoing meeting's participants (those still in it) are fetched after the list.
            val ongoing = withTimeout(10_000) { repo.getOngoingCallsList().first { it.singleOrNull()?.participantsData?.participantsCount == 1 } }
            assertEquals(listOf("m100", MeetingType.VIDEO, listOf("1002")), ongoing.single().run { listOf(nrsId, type, participantsData?.participantsIdList) })
            assertEquals(setOf("r200", "r201"), repo.observeRecordingsList().first().map { it.rtcpRecordingId }.toSet())
            val call = repo.getRecentCalls().first().single()
            assertEquals(listOf(callId, "declined", "1002"), listOf(call.callId, call.status, call.userId))
        }
    }

    @Test
    fun refreshesTheAccessTokenWhenItsTimeRunsOut() = runBlocking {
        val auth = signIn(url)
        val first = auth.getIAMToken()
        // The sign-in's timer ends 200 s before the token's hour; then the app asks for a new one.
        ShadowLooper.idleMainLooper(3400, TimeUnit.SECONDS)
        val deadline = System.currentTimeMillis() + 10_000
        while (auth.getIAMToken() == first && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        assertNotEquals(first, auth.getIAMToken())
        assertEquals("1001", server.state.userForToken(auth.getIAMToken()!!)?.id)
    }
}
