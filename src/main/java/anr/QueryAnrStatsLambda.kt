/*
 * Builds a query of the form "SELECT * FROM ANRStats WHERE rowId IN (...)" with one placeholder
 * per id. It binds each id as a long and runs the query outside a transaction with a
 * CancellationSignal through AnrDaoCall kind 0.
 */
package anr

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import android.os.CancellationSignal
import com.zoho.apptics.core.AppticsDB

internal class QueryAnrStatsLambda(
    private val ids: ArrayList<Int>
) : suspend (AppticsDB) -> Any? {
    override suspend operator fun invoke(it: AppticsDB): Any? {
        val dao = it.a()
        val builder = StringBuilder()
        builder.append("SELECT * FROM ANRStats WHERE rowId IN (")
        val size = ids.size
        // For three ids this appends three comma-separated placeholders, and acquire is told to
        // expect 3 arguments. An empty list leaves the IN list empty.
        appendPlaceholders(builder, size)
        val query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size)
        // Query arguments are bound starting at index 1
        var index = 1
        for (id in ids) {
            if (id == null) {
                query.bindNull(index)
            } else {
                query.bindLong(index, id.toLong())
            }
            index++
        }
        val signal = CancellationSignal()
        return CoroutinesRoom.execute(dao.database, false, signal, AnrDaoCall(dao, 0, query))
    }
}
