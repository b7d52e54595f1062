/*
 * Stamps lastAttemptTimestamp on a batch of CrashStats rows in one UPDATE: mode 0 also lowers
 * retryCount by one with a floor of zero, and any other mode only stamps. The IN list gets one
 * placeholder per id, the timestamp takes parameter 1 and the ids follow from 2, and the statement
 * runs inside a transaction on the DAO's database, returning Unit.
 */
package anr;

import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import androidx.room.RoomDatabase;

import java.util.List;
import java.util.concurrent.Callable;

public final class CrashStatsUpdateTask implements Callable {
    // 0 also decrements the retry count, anything else only stamps the attempt time.
    public final int mode;

    public final CrashStatsDao dao;
    /**
     * Any List of Integer works; elements are bound in iteration order after the timestamp.
     */
    public final List rowIds;
    public final long timestamp;

    public CrashStatsUpdateTask(CrashStatsDao dao, List rowIds, long timestamp, int i) {
        this.mode = i;
        this.dao = dao;
        this.rowIds = rowIds;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                // The CASE keeps retryCount from going negative: a row at 1 drops to 0, and a row
                // at 0 stays there.
                StringBuilder sb = new StringBuilder("UPDATE CrashStats SET retryCount = CASE WHEN retryCount > 0 THEN retryCount - 1 ELSE 0 END, lastAttemptTimestamp =?  WHERE rowId IN (");
                StringUtil.appendPlaceholders(sb, this.rowIds.size());

                sb.append(")");
                String sb2 = sb.toString();

                RoomDatabase roomDatabase = this.dao.database;

                SupportSQLiteStatement compileStatement = roomDatabase.compileStatement(sb2);

                compileStatement.bindLong(1, this.timestamp);

                // Starts at 2 because slot 1 already holds the timestamp; ids [10, 11] land in
                // slots 2 and 3.
                int i2 = 2;

                for (Integer num : (List<Integer>) this.rowIds) {
                    // Null ids bind as NULL, which never equals a rowId, so those entries change
                    // nothing.
                    if (num == null) {
                        compileStatement.bindNull(i2);
                    } else {
                        compileStatement.bindLong(i2, num.intValue());
                    }
                    i2++;
                }

                // Success is marked only after execute returns, so a failing statement is rolled
                // back by the finally block.
                roomDatabase.beginTransaction();
                try {
                    compileStatement.execute();
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            default:
                // Same binding layout as mode 0, but retryCount is left unchanged.
                StringBuilder sb3 = new StringBuilder("UPDATE CrashStats SET lastAttemptTimestamp = ? WHERE rowId IN (");
                StringUtil.appendPlaceholders(sb3, this.rowIds.size());

                sb3.append(")");
                String sb4 = sb3.toString();

                RoomDatabase roomDatabase2 = this.dao.database;

                SupportSQLiteStatement compileStatement2 = roomDatabase2.compileStatement(sb4);

                compileStatement2.bindLong(1, this.timestamp);

                int i4 = 2;

                for (Integer num2 : (List<Integer>) this.rowIds) {
                    if (num2 == null) {
                        compileStatement2.bindNull(i4);
                    } else {
                        compileStatement2.bindLong(i4, num2.intValue());
                    }
                    i4++;
                }

                roomDatabase2.beginTransaction();
                try {
                    compileStatement2.execute();
                    roomDatabase2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase2.endTransaction();
                }
        }
    }
}
