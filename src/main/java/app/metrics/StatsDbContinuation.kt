/*
 * Stores one PendingStatsRecord through the database's stats DAO, running the insert as a Room
 * transaction when invoked with the AppticsDB.
 */
package app.metrics

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import com.zoho.apptics.core.AppticsDB

class StatsDbContinuation(private val record: PendingStatsRecord) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(database: AppticsDB) {
        val dao = database.statsDao()
        val writer = StatsRecordInsert(dao, record, 0)
        CoroutinesRoom.execute(dao.database as RoomDatabase, true, writer)
    }
}
