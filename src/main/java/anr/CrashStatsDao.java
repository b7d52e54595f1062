/*
 * Holds the Room database for CrashStats with the query objects other tasks reuse, and offers a
 * one-row lookup run as a suspend call. findFirstRow hands an acquired query and a CrashStatsQuery
 * callable to CoroutinesRoom, which runs it off the calling coroutine and returns its result
 * through the continuation.
 */
package anr;

import app.zennonix.device.AnalyticsCleanupQuery;
import queries.AnalyticsCounterQuery;
import queries.AnalyticsUpdateTimestampQuery;

import kotlin.coroutines.Continuation;

import android.os.CancellationSignal;

import com.zoho.apptics.core.AppticsDB;

import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

public final class CrashStatsDao {
    /**
     * Its updateAll is what CrashStatsWriteTask runs in its default mode.
     */
    public final AnalyticsCounterQuery counterQuery;
    /**
     * Run by GenericDaoTask mode 0 with a single id bound at index 1.
     */
    public final AnalyticsCleanupQuery deleteQuery;
    public final RoomDatabase database;
    public final AnalyticsCleanupQuery insertQuery;
    public final AnalyticsCleanupQuery selectQuery;
    public final AnalyticsUpdateTimestampQuery updateTimestampQuery;


    public CrashStatsDao(AppticsDB zennonixDB) {
        this.database = zennonixDB;
        this.updateTimestampQuery = new AnalyticsUpdateTimestampQuery(zennonixDB, 3);
        this.counterQuery = new AnalyticsCounterQuery(zennonixDB, 3);
        this.deleteQuery = new AnalyticsCleanupQuery(zennonixDB, 11);
        this.insertQuery = new AnalyticsCleanupQuery(zennonixDB, 12);
        this.selectQuery = new AnalyticsCleanupQuery(zennonixDB, 13);

    }

    /**
     * The device tracking status the database holds, for DeviceTrackingStatus to take over after a
     * local change: none of the analytics tables keeps one, so this is -1 (no status) and the
     * locally stored status stays.
     */
    public final int isTrackingEnabled() {
        return -1;
    }

    /**
     * Matches deviceRowId i, userRowId i2, firstAttemptTimestamp j and only rowIds strictly above
     * i3; j fills slots 2 and 5 because the SQL tests firstAttemptTimestamp twice.
     */
    public final Object findFirstRow(int i, int i2, int i3, long j, Continuation suspendLambda) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CrashStats WHERE deviceRowId = ? AND firstAttemptTimestamp =? AND userRowId = ? AND rowId > ? AND firstAttemptTimestamp =? LIMIT 1", 5);
        acquire.bindLong(1, i);

        acquire.bindLong(2, j);
        acquire.bindLong(3, i2);
        acquire.bindLong(4, i3);
        acquire.bindLong(5, j);

        CancellationSignal cs = new CancellationSignal();
        CrashStatsQuery crashCallable = new CrashStatsQuery(this, acquire, 1);

        // Passing false runs the query outside a transaction; the signal lets Room cancel the
        // query if the coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, cs, crashCallable, suspendLambda);
    }
}
