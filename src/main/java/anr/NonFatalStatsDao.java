/*
 * Holds the Room database for NonFatalStats with query objects that the write and delete tasks
 * reuse, and offers a one-row lookup run as a suspend call through CoroutinesRoom with an
 * AnrQueryCallable.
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

public final class NonFatalStatsDao {

    /**
     * An AnalyticsCounterQuery; its updateAll is what NonFatalStatsWriteTask runs in its default
     * mode.
     */
    public final AnalyticsCounterQuery updateTimestampQuery;

    public final RoomDatabase database;

    /**
     * Run by GenericDaoTask mode 1 with one id bound at slot 1.
     */
    public final AnalyticsCleanupQuery deleteQuery;
    public final AnalyticsCleanupQuery insertQuery;
    public final AnalyticsCleanupQuery counterQuery;
    public final AnalyticsUpdateTimestampQuery insertAdapter;

    public NonFatalStatsDao(AppticsDB database) {
        this.database = database;
        this.insertAdapter = new AnalyticsUpdateTimestampQuery(database, 4);
        this.updateTimestampQuery = new AnalyticsCounterQuery(database, 4);
        this.deleteQuery = new AnalyticsCleanupQuery(database, 14);
        this.insertQuery = new AnalyticsCleanupQuery(database, 15);
        this.counterQuery = new AnalyticsCleanupQuery(database, 16);
    }

    /**
     * Binds in SQL order: deviceRowId i, userRowId i2, firstAttemptTimestamp j, then i3 as an
     * exclusive lower bound on rowId, so i3 = 5 only admits rows 6 and up.
     */
    public final Object findFirstRow(int i, int i2, int i3, long j, Continuation suspendLambda) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM NonFatalStats WHERE deviceRowId = ? AND userRowId = ? AND firstAttemptTimestamp =? AND rowId > ? LIMIT 1", 4);
        acquire.bindLong(1, i);

        acquire.bindLong(2, i2);
        acquire.bindLong(3, j);
        acquire.bindLong(4, i3);

        CancellationSignal cs = new CancellationSignal();
        AnrQueryCallable crashCallable = new AnrQueryCallable(this, acquire, 1);

        return CoroutinesRoom.execute(this.database, false, cs, crashCallable, suspendLambda);
    }
}
