package queries;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import anr.CrashStatsDao;
import anr.NonFatalStatsDao;

import app.zennonix.device.AnalyticsCleanupQuery;

import kotlin.Unit;

import java.util.concurrent.Callable;

/**
 * Drops the stats rows of sessions that started before the given time, in one transaction: mode 1
 * on CrashStats, any other mode on NonFatalStats. Rows without a session start time stay.
 */
public final class DaoTimestampCallable implements Callable {
    public final Object dao;
    public final long timestamp;
    public final int mode;

    public DaoTimestampCallable(Object dao, long timestamp, int mode) {
        this.dao = dao;
        this.timestamp = timestamp;
        this.mode = mode;
    }

    @Override
    public final Object call() {
        final AnalyticsCleanupQuery query;
        final RoomDatabase database;
        if (mode == 1) {
            query = ((CrashStatsDao) dao).insertQuery;
            database = ((CrashStatsDao) dao).database;
        } else {
            query = ((NonFatalStatsDao) dao).insertQuery;
            database = ((NonFatalStatsDao) dao).database;
        }
        SupportSQLiteStatement statement = query.acquire();
        statement.bindLong(1, timestamp);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.endTransaction();
            query.release(statement);
        }
    }
}
