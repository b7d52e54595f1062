package anr;

import app.zennonix.device.AnalyticsCleanupQuery;
import queries.AnalyticsCounterQuery;
import queries.AnalyticsUpdateTimestampQuery;

import coroutines.SuspendLambda;

import android.os.CancellationSignal;

import com.zoho.apptics.core.AppticsDB;

import androidx.room.RoomDatabase;
import androidx.room.c0_2;

/**
 * Holds the database and shared statements for CrashStats used by the CrashStats tasks and
 * GenericDaoTask.
 */
public final class CrashStatsDao {
    public final AnalyticsCounterQuery counterQuery;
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
     * SQL parameters are deviceRowId, firstAttemptTimestamp, userRowId, the exclusive rowId bound,
     * then firstAttemptTimestamp again. j is supplied for both timestamp positions, so they always
     * match. The order differs from NonFatalStatsDao.findFirstRow.
     */
    public final Object findFirstRow(int i, int i2, int i3, long j, SuspendLambda suspendLambda) {
        c0_2 acquire = c0_2.d(5, "SELECT * FROM CrashStats WHERE deviceRowId = ? AND firstAttemptTimestamp =? AND userRowId = ? AND rowId > ? AND firstAttemptTimestamp =? LIMIT 1");
        acquire.g(1, i);

        acquire.g(2, j);
        acquire.g(3, i2);
        acquire.g(4, i3);
        acquire.g(5, j);

        CancellationSignal cs = new CancellationSignal();
        CrashStatsQuery crashCallable = new CrashStatsQuery(this, acquire, 1);

        return androidx.room.l.a.b(this.database, cs, crashCallable, suspendLambda);
    }
}
