package anr

import com.zoho.apptics.core.AppticsDB

/**
 * Passes all stats and one shared timestamp to AnrStatsTimedCall in a single call.
 */
internal class UpdateStatsLambda(
    private val stats: ArrayList<AnrStats>,
    private val timestamp: Long
) : suspend (AppticsDB) -> Unit {
    override suspend operator fun invoke(it: AppticsDB) {
        val dao = it.a()
        androidx.room.l.a.c(dao.database, true, AnrStatsTimedCall(dao, stats, timestamp, 1))
    }
}
