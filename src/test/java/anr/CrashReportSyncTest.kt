package anr

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core.Init
import app.stats.ZennonixUtils
import app.tracking.TrackingLevel
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.util.ZennonixClass
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.SERVER_SETTING
import server.StubServer
import server.StubState
import java.io.File
import java.net.URI

/**
 * Crashes reach the stub server's exception endpoint through the SDK the app starts. The server takes a free port of
 * its own, set as the server setting: on the setting's shared port, any other app or test on the machine (or another
 * CI run) that sends its crashes there counts them on this test's server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashReportSyncTest {
    private val servers = ArrayList<StubServer>()

    private fun startServer(port: Int = 0): StubServer =
        StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply {
            start("localhost", port)
            System.setProperty(SERVER_SETTING, baseUrl)
            servers += this
        }

    @Before
    fun fresh() = dropAppSingletons()

    @After
    fun stop() {
        servers.forEach { it.stop() }
        System.clearProperty(SERVER_SETTING)
    }

    private fun crashRows(repository: CrashStatsRepository) = runBlocking {
        app.stats.ZennonixUtils.withDatabase(repository.database) { CrashRowCountLambda().invoke(it) } as Int
    }

    @Test
    fun crashIsSentOnceTheServerAnswersAndThenDropped() = runBlocking {
        val server = startServer()
        val zennonix = ZennonixClass.Builder(ApplicationProvider.getApplicationContext()).build()
        val repository = zennonix.repository
        zennonix.startup.join()
        assertNotNull(repository.deviceManager.getCurrentDevice())
        assertEquals(1, server.state.analytics.keys.count { it.startsWith("device/add:") })

        // Server gone: the crash is stored and counts one failed sync.
        server.stop()
        zennonix.crashHandler.handlers.forEach { it.handle(IllegalStateException("first")) }
        assertEquals(1, crashRows(repository))
        assertEquals(null, server.state.analytics["exception:crash"])

        // Back again: the stored crash goes out with the sync, and the next crash right away.
        val again = startServer(URI(server.baseUrl).port)
        CrashStatsSync(repository).syncCrashStats()
        zennonix.crashHandler.handlers.forEach { it.handle(IllegalStateException("second")) }
        assertEquals(2, again.state.analytics["exception:crash"])
        assertEquals(0, crashRows(repository))
    }

    @Test
    fun crashBeforeTheDeviceIsRegisteredIsStillSent() = runBlocking {
        val server = startServer()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The SDK set up as ZennonixClass.Builder does, but the crash comes before any device row is stored.
        Init.init(app)
        val repository = CrashStatsRepository(app)
        repository.trackingSettings.setTrackingStatus(TrackingLevel.valueOf(ZennonixUtils.config().trackingLevel).code)
        repository.handle(IllegalStateException("early"))
        assertEquals(1, server.state.analytics["exception:crash"])
        assertEquals(0, crashRows(repository))
    }
}
