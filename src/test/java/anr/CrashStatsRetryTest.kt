/*
 * Checks that the crash-stats update task lowers each given row's retry count by one without going
 * below zero, stamps every given row with the attempt time, and leaves the stored crash JSON as it
 * was. Two rows go into an in-memory database, the task runs over both ids, and each row is read
 * back for its count, stamp and payload.
 */
package anr

import android.app.Application
import androidx.room.CoroutinesRoom
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.zoho.apptics.core.AppticsDB
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashStatsRetryTest {
    @Test
    fun retryDecrementStopsAtZeroAndStampsTheAttempt() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppticsDB::class.java).build()
        // Starting at 2 with a payload, this row should end at 1 with its JSON unchanged.
        val retried = CrashStats(1, 2).apply { retryCount = 2; crashJson = "{\"c\":1}" }
        val retriedId = CrashCountLambda(retried).invoke(db)
        // Left at its default retry count; the assert expects 0 here afterwards, the floor the
        // decrement stops at.
        val freshId = CrashCountLambda(CrashStats(1, 3)).invoke(db)

        // The true runs the task inside a transaction; both ids are stamped with 500.
        CoroutinesRoom.execute(db, true, CrashStatsUpdateTask(db.b(), listOf(retriedId, freshId), 500L, 0))

        val first = db.b().findFirstRow(1, 2, 0, 0L) as CrashStats
        val second = db.b().findFirstRow(1, 3, 0, 0L) as CrashStats
        assertEquals(listOf(1, 0), listOf(first.retryCount, second.retryCount))
        assertEquals(listOf(500L, 500L), listOf(first.lastAttemptTimestamp, second.lastAttemptTimestamp))
        assertEquals("{\"c\":1}", first.crashJson)
        db.close()
    }
}
