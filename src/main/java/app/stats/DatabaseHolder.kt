package app.stats

import android.content.Context
import androidx.room.Room
import anr.CrashStatsDao
import app.zennonix.device.AnalyticsCleanupQuery
import com.zoho.apptics.core.AppticsDB

/**
 * The analytics SDK's database, opened once per process on the application context.
 */
class DatabaseHolder private constructor(context: Context) {

    val database: AppticsDB by lazy {
        Room.databaseBuilder(context.applicationContext ?: context, AppticsDB::class.java, "zennonix.db").build()
    }

    /** The CrashStats DAO, which DeviceTrackingStatus asks for the stored tracking status. */
    val crashStatsDao: CrashStatsDao
        get() = database.b()

    private val removeEvent by lazy { AnalyticsCleanupQuery(database, 2) }

    /** Removes the queued engagement event [id] (its EngagementStats row). */
    fun removeQueuedEvent(id: String) {
        val statement = removeEvent.acquire()
        statement.bindLong(1, id.toLong())
        database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            removeEvent.release(statement)
        }
    }

    companion object {
        @Volatile
        private var instance: DatabaseHolder? = null

        @JvmStatic
        fun getInstance(context: Context): DatabaseHolder =
            instance ?: synchronized(this) { instance ?: DatabaseHolder(context).also { instance = it } }
    }
}
