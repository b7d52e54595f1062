/*
 * A Room insertion adapter built on INSERT OR REPLACE backs each insert, so writing a token for an
 * already stored mapped device replaces that row instead of failing. Each insert opens a
 * transaction, runs the adapter and marks it successful. endTransaction then commits, or rolls
 * back if the adapter threw first.
 */
package jwt;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.apptics.core.AppticsDB;

/**
 * The ZennonixJwtInfo DAO of the analytics database: one token row per mapped device.
 */
public final class ZennonixJwtInfoDao {
    public final RoomDatabase database;

    private final EntityInsertionAdapter<ZennonixJwtInfo> upsertAdapter;

    public ZennonixJwtInfoDao(AppticsDB database) {
        this.database = database;
        this.upsertAdapter = new EntityInsertionAdapter<ZennonixJwtInfo>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ZennonixJwtInfo` (`mappedDeviceId`,`authToken`,`fetchedTimeInMillis`,`isAnonymous`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ZennonixJwtInfo entity) {
                // Placeholders are 1-based and follow the column order in the query; the boolean
                // is stored as 1 or 0.
                statement.bindString(1, entity.getMappedDeviceId());
                statement.bindString(2, entity.getAuthToken());
                statement.bindLong(3, entity.getFetchedTimeInMillis());
                statement.bindLong(4, entity.isAnonymous() ? 1 : 0);
            }
        };
    }

    /** Stores [info], replacing the row of the same mapped device, in one transaction. */
    public void insert(ZennonixJwtInfo info) {
        database.beginTransaction();
        try {
            upsertAdapter.insert(info);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction in finally runs even when the insert throws, so no transaction is
            // left open; without the success mark it rolls back.
            database.endTransaction();
        }
    }
}
