/*
 * Bundles the Room database with query objects built against it; the write tasks in this package
 * read the database field directly to compile and run their own ANRStats statements.
 */
package anr;

import app.zennonix.device.AnalyticsCleanupQuery;
import queries.AnalyticsCounterQuery;
import queries.AnalyticsUpdateTimestampQuery;

import com.zoho.apptics.core.AppticsDB;

import androidx.room.RoomDatabase;

public final class AnrStatsDao {
    public final AnalyticsCounterQuery counterQuery;
    public final AnalyticsUpdateTimestampQuery updateTimestampQuery;

    /**
     * Same object as the constructor argument, kept as a RoomDatabase so tasks can open
     * transactions on it.
     */
    public final RoomDatabase database;

    public AnrStatsDao(AppticsDB zennonixDB) {
        this.database = zennonixDB;
        this.updateTimestampQuery = new AnalyticsUpdateTimestampQuery(zennonixDB, 2);
        this.counterQuery = new AnalyticsCounterQuery(zennonixDB, 2);
        new AnalyticsCleanupQuery(zennonixDB, 8);
        new AnalyticsCleanupQuery(zennonixDB, 9);
        new AnalyticsCleanupQuery(zennonixDB, 10);
    }
}
