package app.metrics

import androidx.room.RoomDatabase
import queries.AnalyticsUpdateTimestampQuery
import java.util.concurrent.Callable

/**
 * Inserts [record] through the EngagementStats insertion adapter of [dao] in one transaction and
 * returns the new row id ([kind] 0, the one insert the DAO has).
 */
class StatsRecordInsert(
    private val dao: StatsCollector,
    private val record: PendingStatsRecord,
    private val kind: Int
) : Callable<Long> {
    override fun call(): Long {
        val database = dao.database as RoomDatabase
        database.beginTransaction()
        try {
            val rowId = (dao.statsSource as AnalyticsUpdateTimestampQuery).insertAndReturnId(record)
            database.setTransactionSuccessful()
            return rowId
        } finally {
            database.endTransaction()
        }
    }
}
