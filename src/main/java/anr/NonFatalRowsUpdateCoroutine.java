/*
 * Suspend lambda that takes the database as its first argument, lowers retryCount (never below
 * zero) and stamps the manager's last attempt time on the listed NonFatalStats rows in one
 * transaction, then calls loadArchiveStatus and returns the DAO. create makes a fresh copy holding
 * the argument in L$0, invoke runs it, and invokeSuspend does all the work without suspending.
 */
package anr;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.stats.ZennonixHelper;

import app.stats.ZennonixInstance;

import kotlin.Unit;

import androidx.room.RoomDatabase;

import com.zoho.apptics.core.AppticsDB;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;

public final class NonFatalRowsUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;

    public final ArrayList rowIds;
    public final NonFatalStatsManager this$0;

    public NonFatalRowsUpdateCoroutine(ArrayList arrayList,
                                       NonFatalStatsManager nonFatalStatsManager,
                                       Continuation continuation) {

        // Arity 2: the lambda takes the database and its continuation.
        super(2, continuation);
        this.rowIds = arrayList;
        this.this$0 = nonFatalStatsManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        NonFatalRowsUpdateCoroutine nonFatalRowsUpdateCoroutine = new NonFatalRowsUpdateCoroutine(this.rowIds, this.this$0, continuation);
        // invokeSuspend reads the database back from L$0, so create must set it before the lambda
        // runs.
        nonFatalRowsUpdateCoroutine.L$0 = obj;
        return nonFatalRowsUpdateCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {

        // The first argument must be the database type, or the cast throws ClassCastException
        // before any work.
        return ((NonFatalRowsUpdateCoroutine) create((AppticsDB) obj, (Continuation) obj2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons kCoroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the lambda was resumed with a failure, that exception is rethrown here before any SQL
        // runs.
        ResultKt.throwOnFailure(obj);
        AppticsDB zennonixDB = (AppticsDB) this.L$0;
        NonFatalStatsDao stats = zennonixDB.nonFatalStatsDao();
        // Read once, so every listed row receives the same stamp.
        long lastSyncTimeStamp = this.this$0.lastAttemptTime.get();
        RoomDatabase roomDatabase = stats.database;
        // Room throws here if the current thread is inside a suspending transaction.
        roomDatabase.assertNotSuspendingTransaction();
        StringBuilder newBuilder = new StringBuilder();
        // A row at retryCount 2 becomes 1; a row at 0 stays at 0.
        newBuilder.append("UPDATE NonFatalStats SET retryCount = CASE WHEN retryCount > 0 THEN retryCount - 1 ELSE 0 END, lastAttemptTimestamp =? ");
        newBuilder.append(" WHERE rowId IN (");
        StringUtil.appendPlaceholders(newBuilder, this.rowIds.size());
        newBuilder.append(")");
        SupportSQLiteStatement compileStatement = roomDatabase.compileStatement(newBuilder.toString());
        compileStatement.bindLong(1, lastSyncTimeStamp);
        // Row ids are bound after the timestamp parameter.
        int bindLong = 2;
        for (Integer num : (ArrayList<Integer>) this.rowIds) {
            if (num == null) {
                compileStatement.bindNull(bindLong);
            } else {
                compileStatement.bindLong(bindLong, num.intValue());
            }
            bindLong++;
        }
        // Success is marked only after execute returns, so a failure rolls back and the exception
        // skips the steps below.
        roomDatabase.beginTransaction();
        try {
            compileStatement.execute();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
        Objects.toString(this.rowIds);
        LinkedHashSet setOf = ZennonixInstance.instances;
        // Runs only after the update has committed.
        ZennonixHelper.loadArchiveStatus();
        return stats;
    }
}
