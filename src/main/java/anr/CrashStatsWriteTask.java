/*
 * Runs one batched write on CrashStats rows, chosen by mode: 0 adds one to syncFailedCounter, 1
 * deletes the rows, and any other value hands the whole list to the DAO's counterQuery.updateAll.
 * The first two build an IN list sized to the ids and bind them from slot 1; all three run inside
 * a transaction on the DAO's database and return Unit.
 */
package anr;

import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import androidx.room.RoomDatabase;

import java.util.List;
import java.util.concurrent.Callable;

public final class CrashStatsWriteTask implements Callable {
    // 0 bumps the sync failure counter, 1 deletes the rows, anything else runs the batch query.
    public final int mode;

    public final CrashStatsDao dao;
    /**
     * Bound in iteration order; null entries bind as NULL and match no rowId.
     */
    public final List rowIds;

    public CrashStatsWriteTask(CrashStatsDao dao, List rowIds, int i) {
        this.mode = i;
        this.dao = dao;
        this.rowIds = rowIds;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                // Each listed row gains exactly one, whatever its current value.
                StringBuilder newBuilder3 = new StringBuilder("UPDATE CrashStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (");
                StringUtil.appendPlaceholders(newBuilder3, rowIds.size());
                newBuilder3.append(")");

                String str = newBuilder3.toString();

                RoomDatabase roomDatabase = dao.database;
                SupportSQLiteStatement compileStatement = roomDatabase.compileStatement(str);

                // No parameter precedes the ids here, so ids [3, 8] fill slots 1 and 2.
                int bindInt = 1;
                for (Integer num : (List<Integer>) this.rowIds) {
                    if (num == null) {
                        compileStatement.bindNull(bindInt);
                    } else {
                        compileStatement.bindLong(bindInt, num.intValue());
                    }
                    bindInt++;
                }

                // Execute runs before success is marked, so a failure rolls back and the exception
                // leaves call.
                roomDatabase.beginTransaction();
                try {
                    compileStatement.execute();
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            case 1:
                // Uses the same slot layout as mode 0; only the listed rows are removed.
                StringBuilder newBuilder2 = new StringBuilder("DELETE FROM CrashStats WHERE rowId IN (");
                StringUtil.appendPlaceholders(newBuilder2, this.rowIds.size());
                newBuilder2.append(")");
                String str2 = newBuilder2.toString();

                RoomDatabase roomDatabase2 = dao.database;
                SupportSQLiteStatement compileStatement2 = roomDatabase2.compileStatement(str2);

                int bindInt2 = 1;
                for (Integer num2 : (List<Integer>) this.rowIds) {
                    if (num2 == null) {
                        compileStatement2.bindNull(bindInt2);
                    } else {
                        compileStatement2.bindLong(bindInt2, num2.intValue());
                    }
                    bindInt2++;
                }

                roomDatabase2.beginTransaction();
                try {
                    compileStatement2.execute();
                    roomDatabase2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase2.endTransaction();
                }
            default:
                CrashStatsDao stats = dao;
                RoomDatabase roomDatabase3 = stats.database;
                // The transaction wraps updateAll so that all of its row writes commit or roll
                // back together.
                roomDatabase3.beginTransaction();
                try {
                    stats.counterQuery.updateAll(rowIds);
                    roomDatabase3.setTransactionSuccessful();

                    return Unit.INSTANCE;
                } finally {
                    roomDatabase3.endTransaction();
                }
        }
    }
}
