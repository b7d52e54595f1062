/*
 * Runs one batched write on ANRStats rows named by id: mode 0 adds one to syncFailedCounter for
 * each row, and any other mode deletes them. Both branches size the IN list to the id list, bind
 * ids from index 1, and execute inside a transaction on the DAO's database, returning Unit.
 */
package anr;

import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class AnrStatsWriteTask implements Callable {
    // 0 bumps the sync failure counter, anything else deletes the rows.
    public final int mode;

    public final AnrStatsDao dao;
    /**
     * Cast to ArrayList of Integer when iterated; an element that is not an Integer fails with
     * ClassCastException during binding.
     */
    public final ArrayList rowIds;

    public AnrStatsWriteTask(AnrStatsDao dao, ArrayList arrayList, int i) {
        this.mode = i;
        this.dao = dao;
        this.rowIds = arrayList;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                // Each call adds exactly one, so two failed syncs for row 7 leave its counter two
                // higher than before.
                StringBuilder newBuilder = new StringBuilder("UPDATE ANRStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (");
                StringUtil.appendPlaceholders(newBuilder, this.rowIds.size());
                newBuilder.append(")");

                String sb = newBuilder.toString();
                RoomDatabase roomDatabase = this.dao.database;
                SupportSQLiteStatement compileStatement = roomDatabase.compileStatement(sb);

                // No other parameter precedes the ids, so binding starts at 1: ids [4, 9] go to
                // slots 1 and 2.
                int bindInt = 1;
                for (Integer num : (ArrayList<Integer>) this.rowIds) {
                    if (num == null) {
                        compileStatement.bindNull(bindInt);
                    } else {
                        compileStatement.bindLong(bindInt, num.intValue());
                    }
                    bindInt++;
                }

                // If execute throws, success is never marked and endTransaction rolls the change
                // back before the exception leaves call.
                roomDatabase.beginTransaction();
                try {
                    compileStatement.execute();
                    roomDatabase.setTransactionSuccessful();

                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            default:
                // Null entries in the list are bound as NULL and match nothing, so only the
                // non-null ids are removed.
                StringBuilder newBuilder2 = new StringBuilder("DELETE FROM ANRStats WHERE rowId in (");
                StringUtil.appendPlaceholders(newBuilder2, this.rowIds.size());
                newBuilder2.append(")");

                String sb2 = newBuilder2.toString();

                RoomDatabase roomDatabase2 = this.dao.database;
                SupportSQLiteStatement compileStatement2 = roomDatabase2.compileStatement(sb2);

                int bindInt2 = 1;

                for (Integer num2 : (ArrayList<Integer>) this.rowIds) {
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
        }
    }
}
