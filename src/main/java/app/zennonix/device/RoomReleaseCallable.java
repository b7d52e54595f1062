/*
 * Runs one piece of work chosen by k against target, which is cast to the type that branch
 * expects. Kinds 0 to 4 each take a shared statement and a database from a different DAO, run the
 * statement with no bound arguments in a transaction, and return Unit. Kind 5 runs a Runnable and
 * kind 6 flushes a disk cache, both returning null. Any other k clears WorkManager progress. A
 * target of the wrong type for its k fails with ClassCastException when call runs.
 */
package app.zennonix.device;

import anr.NonFatalStatsDao;
import anr.CrashStatsDao;

import app.metrics.StatsCollector;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import jwt.PeerConnectionWrapper;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.WorkProgressDao;

import com.bumptech.glide.disklrucache.DiskLruCache;

import kotlin.Unit;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class RoomReleaseCallable implements Callable {


    /**
     * Type depends on k: DeviceInfoRepository, StatsCollector, CrashStatsDao, NonFatalStatsDao,
     * PeerConnectionWrapper, Runnable or DiskLruCache for 0 to 6, and WorkProgressDao for the
     * rest.
     */
    public final Object target;
    public final int k;

    public RoomReleaseCallable(
            int k,
            Object target
    ) {

        this.k=k;
        this.target=target;
    }

    /**
     * The checked IOException is declared for the DiskLruCache flush in kind 6.
     */
    @Override
    public final Object call() throws IOException {

        switch (k) {
           case 0 ->
           {
               DeviceInfoRepository dao = (DeviceInfoRepository) target;
               AnalyticsCleanupQuery query = (AnalyticsCleanupQuery) dao.fourth;
               // The statement is taken before the transaction opens and given back after it ends,
               // so a failed execute still returns it for reuse by the query.
               SupportSQLiteStatement stm = query.acquire();
               RoomDatabase db = (RoomDatabase) dao.first;
               db.beginTransaction();

               try {
                   // execute runs the statement without reading rows back, which fits the UPDATE
                   // and DELETE text the query supplies.
                   stm.execute();
                   db.setTransactionSuccessful();
               } finally {
                   // endTransaction commits only when setTransactionSuccessful ran; otherwise it
                   // rolls back, and the exception propagates to the caller.
                   db.endTransaction();
                   query.release(stm);
               }

               return Unit.INSTANCE;
           }

            case 1 ->
            {
                StatsCollector dao = (StatsCollector) target;
                // Same acquire, transaction and release steps as kind 0, with the statement from
                // getPriorities and the database from getDatabase.
                AnalyticsCleanupQuery query = (AnalyticsCleanupQuery) dao.getPriorities();
                SupportSQLiteStatement stm = query.acquire();
                RoomDatabase db = (RoomDatabase) dao.getDatabase();
                db.beginTransaction();

                try {
                    stm.execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    query.release(stm);
                }

                return Unit.INSTANCE;
            }

            case 2 ->
            {
                CrashStatsDao dao = (CrashStatsDao) target;
                // Here the statement and database come from fields of the DAO rather than getters.
                SharedSQLiteStatement query = dao.selectQuery;
                SupportSQLiteStatement stm = query.acquire();
                RoomDatabase db = dao.database;
                db.beginTransaction();

                try {
                    stm.execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    query.release(stm);
                }

                return Unit.INSTANCE;
            }

            case 3 ->
            {
                NonFatalStatsDao dao = (NonFatalStatsDao) target;
                SharedSQLiteStatement query = dao.counterQuery;
                SupportSQLiteStatement stm = query.acquire();
                RoomDatabase db = dao.database;
                db.beginTransaction();

                try {
                    stm.execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    query.release(stm);
                }

                return Unit.INSTANCE;
            }
            case 4 ->
            {
                PeerConnectionWrapper dao = (PeerConnectionWrapper) target;
                // getDestinations supplies the statement and getPeer the database.
                AnalyticsCleanupQuery query = (AnalyticsCleanupQuery) dao.getDestinations();
                SupportSQLiteStatement stm = query.acquire();
                RoomDatabase db = (RoomDatabase) dao.getPeer();
                db.beginTransaction();

                try {
                    stm.execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    query.release(stm);
                }

                return Unit.INSTANCE;
            }

            case 5 ->
            {
                Runnable r = (Runnable) target;
                r.run();
                // Returns null rather than Unit, as does kind 6.
                return null;
            }

            case 6 ->
            {
                DiskLruCache r= (DiskLruCache) target;

                // Locks on the cache itself so the trim cannot interleave with other code
                // synchronized on it.
                synchronized(r) {
                    // A closed cache skips all work but still returns null. flush() trims the cache
                    // to its size and writes its journal out; the cache rebuilds the journal itself.
                    if (!r.isClosed()) {
                        r.flush();
                    }

                    return null;
                }
            }

            // Every k other than 0 to 6, including negatives, is treated as WorkManager's progress
            // DAO, whose deleteAll runs "DELETE FROM WorkProgress" in its own transaction.
            default ->
            {

                WorkProgressDao dao = (WorkProgressDao) target;
                dao.deleteAll();

                return Unit.INSTANCE;
            }
        }


    }
}
