/*
 * Runs one shared prepared statement with a single id bound, taking the statement and database
 * from an owner chosen by mode: 0 uses a CrashStatsDao's deleteQuery, 1 a NonFatalStatsDao's
 * deleteQuery, and any other value a StatsCollector's dispatcher and database. Each branch
 * acquires the statement, binds the id at slot 1, executes it in a transaction, and returns Unit.
 */
package anr;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.zennonix.device.AnalyticsCleanupQuery;

import app.metrics.StatsCollector;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class GenericDaoTask implements Callable {
    /**
     * 0 and 1 are matched explicitly; every other value falls to the collector branch, so a wrong
     * owner type fails at its cast.
     */
    public final int mode;

    // A CrashStatsDao for mode 0, a NonFatalStatsDao for mode 1, the EngagementStats DAO otherwise.
    public final Object owner;
    /**
     * Bound as a long at parameter 1 of the statement in every branch.
     */
    public final int id;

    public GenericDaoTask(Object owner, int id, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final Object call() {
        Unit unit;
        switch (this.mode) {
            case 0:
                CrashStatsDao stats = (CrashStatsDao) this.owner;
                SharedSQLiteStatement shared = stats.deleteQuery;

                // acquire hands out the query's shared statement, so the release below must run to
                // give it back.
                SupportSQLiteStatement acquire = shared.acquire();
                acquire.bindLong(1, this.id);

                RoomDatabase roomDatabase = stats.database;
                roomDatabase.beginTransaction();
                try {
                    acquire.execute();
                    roomDatabase.setTransactionSuccessful();
                    unit = Unit.INSTANCE;
                    return unit;
                } finally {
                    // endTransaction runs before release, so the statement is returned after the
                    // commit or rollback, even when execute throws.
                    roomDatabase.endTransaction();
                    shared.release(acquire);
                }
            case 1:
                NonFatalStatsDao stats2 = (NonFatalStatsDao) this.owner;
                SharedSQLiteStatement shared2 = stats2.deleteQuery;

                // Same acquire, bind, execute and release cycle as mode 0, on the NonFatalStats
                // DAO's statement.
                SupportSQLiteStatement acquire2 = shared2.acquire();
                acquire2.bindLong(1, this.id);

                RoomDatabase roomDatabase2 = stats2.database;
                roomDatabase2.beginTransaction();
                try {
                    acquire2.execute();
                    roomDatabase2.setTransactionSuccessful();
                    unit = Unit.INSTANCE;
                    return unit;
                } finally {
                    roomDatabase2.endTransaction();
                    shared2.release(acquire2);
                }
            default:
                // Reads the statement (its delete by row id) and database from the DAO's fields; both
                // are cast, so they must hold those types.
                StatsCollector chat = (StatsCollector) this.owner;
                AnalyticsCleanupQuery query = (AnalyticsCleanupQuery) chat.getDispatcher();

                SupportSQLiteStatement acquire3 = query.acquire();
                acquire3.bindLong(1, this.id);

                RoomDatabase roomDatabase3 = (RoomDatabase) chat.getDatabase();
                roomDatabase3.beginTransaction();
                try {
                    acquire3.execute();
                    roomDatabase3.setTransactionSuccessful();
                    unit = Unit.INSTANCE;
                    return unit;
                } finally {
                    roomDatabase3.endTransaction();
                    // Released in finally after endTransaction, matching the other two branches.
                    query.release(acquire3);
                }
        }
    }
}
