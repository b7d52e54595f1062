/*
 * Runs one batched UPDATE that stamps lastAttemptTimestamp on a set of rows, chosen by mode: 0
 * also lowers ANRStats.retryCount, 1 only stamps ANRStats, and any other mode stamps NonFatalStats
 * through a NonFatalStatsDao. Each branch grows the IN list to one placeholder per row id, binds
 * the timestamp first and the ids after it, and runs the statement inside a transaction on the
 * owner's database. call returns Unit on success; a failure in execute leaves the transaction
 * unmarked, so endTransaction rolls it back and the exception leaves call.
 */
package anr;

import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AnrStatsUpdateTask implements Callable {
    /**
     * Picks the branch in call; only 0 and 1 are matched, and every other value takes the
     * NonFatalStats branch.
     */
    public final int mode;

    // An AnrStatsDao for modes 0 and 1, a NonFatalStatsDao otherwise.
    public final Object owner;
    /**
     * Modes 0 and 1 cast this to ArrayList, so it must be one there; the default branch accepts
     * any List of Integer.
     */
    public final List rowIds;
    public final long timestamp;

    public AnrStatsUpdateTask(Object owner, List rowIds, long timestamp, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.rowIds = rowIds;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                // retryCount drops by one per call but never below zero: 3 becomes 2, and 0 stays
                // 0.
                StringBuilder newBuilder = new StringBuilder("UPDATE ANRStats SET retryCount = CASE WHEN retryCount > 0 THEN retryCount - 1 ELSE 0 END, lastAttemptTimestamp =?  WHERE rowId IN (");
                // With three ids the SQL ends in IN (?,?,?), so the placeholder count always
                // matches the ids bound below.
                StringUtil.appendPlaceholders(newBuilder, ((ArrayList)this.rowIds).size());
                newBuilder.append(")");

                String sb = newBuilder.toString();

                RoomDatabase roomDatabase = ((AnrStatsDao) this.owner).database;
                SupportSQLiteStatement compileStatement = roomDatabase.compileStatement(sb);

                // Parameter 1 is the timestamp, which is why the row ids start at index 2.
                compileStatement.bindLong(1, this.timestamp);

                int bindInt = 2;
                for (Integer num : ((ArrayList<Integer>)this.rowIds)) {
                    // A null id binds as NULL, and rowId IN (NULL) matches no row, so that entry
                    // changes nothing and raises no error.
                    if (num == null) {
                        compileStatement.bindNull(bindInt);
                    } else {
                        compileStatement.bindLong(bindInt, num.intValue());
                    }
                    bindInt++;
                }
                // The transaction opens after binding; setTransactionSuccessful only runs if
                // execute returns, so the finally block commits or rolls back.
                roomDatabase.beginTransaction();
                try {
                    compileStatement.execute();
                    roomDatabase.setTransactionSuccessful();

                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            case 1:
                StringBuilder newBuilder2 = new StringBuilder("UPDATE ANRStats SET lastAttemptTimestamp = ? WHERE rowId IN (");
                StringUtil.appendPlaceholders(newBuilder2, ((ArrayList)this.rowIds).size());
                newBuilder2.append(")");

                String sb2 = newBuilder2.toString();

                RoomDatabase roomDatabase2 = ((AnrStatsDao) this.owner).database;
                SupportSQLiteStatement compileStatement2 = roomDatabase2.compileStatement(sb2);

                compileStatement2.bindLong(1, this.timestamp);

                int bindInt2 = 2;
                for (Integer num2 : ((ArrayList<Integer>)this.rowIds)) {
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
                StringBuilder newBuilder3 = new StringBuilder("UPDATE NonFatalStats SET lastAttemptTimestamp = ? WHERE rowId IN (");
                StringUtil.appendPlaceholders(newBuilder3, this.rowIds.size());
                newBuilder3.append(")");

                String sb3 = newBuilder3.toString();
                // The owner must be a NonFatalStatsDao here, or the cast throws ClassCastException
                // before any SQL runs.
                RoomDatabase roomDatabase3 = ((NonFatalStatsDao) this.owner).database;
                SupportSQLiteStatement compileStatement3 = roomDatabase3.compileStatement(sb3);

                compileStatement3.bindLong(1, this.timestamp);

                int bindInt3 = 2;
                for (Integer num3 : (List<Integer>) this.rowIds) {
                    if (num3 == null) {
                        compileStatement3.bindNull(bindInt3);
                    } else {
                        compileStatement3.bindLong(bindInt3, num3.intValue());
                    }
                    bindInt3++;
                }

                roomDatabase3.beginTransaction();
                try {
                    compileStatement3.execute();
                    roomDatabase3.setTransactionSuccessful();

                    return Unit.INSTANCE;
                } finally {
                    roomDatabase3.endTransaction();
                }
        }
    }
}
