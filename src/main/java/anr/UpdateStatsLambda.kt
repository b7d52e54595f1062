package anr

import androidx.room.CoroutinesRoom

import com.zoho.apptics.core.AppticsDB

/**
 * Passes the row ids of all stats and one shared timestamp to AnrStatsUpdateTask in a single call.
 */
internal class UpdateStatsLambda(
    private val stats: ArrayList<AnrStats>,
    private val timestamp: Long
) : suspend (AppticsDB) -> Unit {
    override suspend operator fun invoke(it: AppticsDB) {
        val dao = it.a()
        CoroutinesRoom.execute(dao.database, true, AnrStatsUpdateTask(dao, ArrayList(stats.map { it.rowId }), timestamp, 1))
    }
}
