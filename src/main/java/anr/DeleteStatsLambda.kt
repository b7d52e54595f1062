/*
 * Runs AnrDaoCall kind 2 on the given AnrStats list inside a Room transaction.
 */
package anr

import androidx.room.CoroutinesRoom

import com.zoho.apptics.core.AppticsDB

internal class DeleteStatsLambda(
    private val ids: List<AnrStats>
) : suspend (AppticsDB) -> Unit {
    override suspend operator fun invoke(it: AppticsDB) {
        val dao = it.a()
        CoroutinesRoom.execute(dao.database, true, AnrDaoCall(dao, 2, ids))
    }
}
