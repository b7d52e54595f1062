/*
 * Runs one batched write on NonFatalStats rows, chosen by mode: 0 adds one to syncFailedCounter, 1
 * deletes the listed rows, and any other value passes the list to the DAO's
 * updateTimestampQuery.updateAll. The SQL branches size the IN list to the ids and bind them from
 * slot 1; every branch runs inside a transaction on the DAO's database and returns Unit.
 */
package anr;

import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import androidx.room.RoomDatabase;

import java.util.List;
import java.util.concurrent.Callable;

public final class NonFatalStatsWriteTask implements Callable {
    // 0 bumps the sync failure counter, 1 deletes the rows, anything else runs the batch query.
    public final int mode;

    public final NonFatalStatsDao dao;
    /**
     * Read in iteration order; null entries bind as NULL and match no rowId.
     */
    public final List rowIds;

    public NonFatalStatsWriteTask(NonFatalStatsDao dao, List rowIds, int i) {
        this.mode = i;
        this.dao = dao;
        this.rowIds = rowIds;
    }

    @Override
    public final Object call() {
        Unit unit;
        switch (this.mode) {
            case 0:
                // Each listed row gains exactly one, so a row at 0 ends at 1.
                StringBuilder newBuilder3 = new StringBuilder("UPDATE NonFatalStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (");
                StringUtil.appendPlaceholders(newBuilder3, this.rowIds.size());
                newBuilder3.append(")");
                String sqlQuery2 = newBuilder3.toString();

                NonFatalStatsDao stats3 = this.dao;
                RoomDatabase roomDatabase3 = stats3.database;
                SupportSQLiteStatement compileStatement2 = roomDatabase3.compileStatement(sqlQuery2);

                // Slot 1 holds the first id because this statement has no other parameter: ids [2,
                // 6] fill slots 1 and 2.
                int bindInt2 = 1;
                for (Integer num2 : (List<Integer>) this.rowIds) {
                    if (num2 == null) {
                        compileStatement2.bindNull(bindInt2);
                    } else {
                        compileStatement2.bindLong(bindInt2, num2.intValue());
                    }
                    bindInt2++;
                }

                // Execute runs before success is marked, so a failing statement is rolled back by
                // the finally block and its exception leaves call.
                roomDatabase3.beginTransaction();
                try {
                    compileStatement2.execute();
                    roomDatabase3.setTransactionSuccessful();

                    unit = Unit.INSTANCE;
                    return unit;
                } finally {
                    roomDatabase3.endTransaction();
                }
            case 1:
                // Uses the same binding as mode 0; rows not in the list are untouched.
                StringBuilder newBuilder2 = new StringBuilder("DELETE FROM NonFatalStats WHERE rowId IN (");
                StringUtil.appendPlaceholders(newBuilder2, this.rowIds.size());
                newBuilder2.append(")");
                String sqlQuery = newBuilder2.toString();

                NonFatalStatsDao stats2 = this.dao;
                RoomDatabase roomDatabase2 = stats2.database;

                SupportSQLiteStatement compileStatement = roomDatabase2.compileStatement(sqlQuery);

                int bindInt = 1;
                for (Integer num : (List<Integer>) this.rowIds) {
                    if (num == null) {
                        compileStatement.bindNull(bindInt);
                    } else {
                        compileStatement.bindLong(bindInt, num.intValue());
                    }
                    bindInt++;
                }

                roomDatabase2.beginTransaction();
                try {
                    compileStatement.execute();
                    roomDatabase2.setTransactionSuccessful();

                    unit = Unit.INSTANCE;
                    return unit;
                } finally {
                    roomDatabase2.endTransaction();
                }
            default:
                NonFatalStatsDao stats = this.dao;
                RoomDatabase roomDatabase = stats.database;
                // The transaction groups the writes made by updateAll so they commit or roll back
                // as one.
                roomDatabase.beginTransaction();
                try {
                    // updateTimestampQuery is an AnalyticsCounterQuery, the same kind
                    // CrashStatsWriteTask uses in its default mode.
                    stats.updateTimestampQuery.updateAll(this.rowIds);
                    roomDatabase.setTransactionSuccessful();

                    unit = Unit.INSTANCE;
                    return unit;
                } finally {
                    roomDatabase.endTransaction();
                }
        }
    }
}
