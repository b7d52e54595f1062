/*
 * Runs ZennonixSyncManager against a StubServer loaded from a JSON file. The server's base URL is
 * handed over through the belrobex.server system property. syncEvents is called twice: first with
 * no stored device id, when it must return null and make no request, then with an encrypted id
 * stored. After the second call, the returned token, the server's request count and the row in the
 * token table must all agree.
 */
package jwt

import android.app.Application
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import androidx.test.core.app.ApplicationProvider
import app.core.Init
import app.portal.ZennonixNetwork
import app.stats.DatabaseHolder
import app.stats.ZennonixResetManager
import app.stats.ZennonixUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.StubServer
import server.StubState
import java.io.File

/** The SDK's bearer token from the stub server's analytics endpoint, kept in the token table. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZennonixSyncManagerTest {
    /**
     * Port 0 lets the system pick a free port. The property is set when the test instance is
     * built, before the manager reads its config.
     */
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply {
        start("localhost", 0)
        System.setProperty("belrobex.server", baseUrl)
    }

    @After
    fun stop() {
        server.stop()
        // Clears the property so code run later in the same JVM does not reach this stopped
        // server.
        System.clearProperty("belrobex.server")
    }

    @Test
    fun tokenNeedsTheStoredDeviceIdAndIsKeptForItsDevice() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Init.init(app)
        val holder = DatabaseHolder.getInstance(app)
        val preferences = ZennonixUtils.preferences(app)
        val manager = ZennonixSyncManager(app, holder, ZennonixUtils.config(), ZennonixNetwork(), preferences, ZennonixResetManager(holder))

        // No device id stored yet: nothing is asked for.
        assertNull(manager.syncEvents(ZennonixJwtInfo(false, 0L, "dev_1", "")))
        // The stub counts bearertoken requests per endpoint, so null means the call never reached
        // the server.
        assertNull(server.state.analytics["bearertoken"])

        // commit writes synchronously, so the encrypted id is stored before the next syncEvents
        // reads it.
        preferences.edit().putString("randomId", ZennonixUtils.encrypt(app, "uuid-1")).commit()
        val token = manager.syncEvents(ZennonixJwtInfo(false, 0L, "dev_1", ""))
        assertTrue(token!!.startsWith("bt."))
        // Exactly one request, made by the second call alone.
        assertEquals(1, server.state.analytics["bearertoken"])
        // Reads the token straight from the database by mappedDeviceId, giving null when no row
        // exists.
        val stored = ZennonixUtils.withDatabase(holder) { db ->
            val statement = RoomSQLiteQuery.acquire("SELECT authToken FROM ZennonixJwtInfo WHERE mappedDeviceId = ?", 1)
            statement.bindString(1, "dev_1")
            query(db, statement, false).use { if (it.moveToFirst()) it.getString(0) else null }
        }
        assertEquals(token, stored)
    }
}
