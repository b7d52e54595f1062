package anr

import java.util.concurrent.Callable

/**
 * Inserts [stats] through the CrashStats insertion adapter of [dao] (whose kind is [kind], 3) in
 * one transaction and returns the new row id.
 */
internal class CrashStatsCallable(
    private val dao: CrashStatsDao,
    private val kind: Int,
    private val stats: CrashStats
) : Callable<Long> {
    override fun call(): Long {
        dao.database.beginTransaction()
        try {
            val rowId = dao.updateTimestampQuery.insertAndReturnId(stats)
            dao.database.setTransactionSuccessful()
            return rowId
        } finally {
            dao.database.endTransaction()
        }
    }
}
