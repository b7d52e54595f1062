package app.zennonix.device;

import anr.NonFatalStatsDao;
import anr.CrashStatsDao;

import app.metrics.StatsCollector;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import jwt.PeerConnectionWrapper;

import diskcache.JournalCache;

import sqlite.SqlStatement;

import storage.StatsStore;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * k selects both the target type and the action; a target of the wrong type throws
 * ClassCastException.
 */
public final class RoomReleaseCallable implements Callable {


    public final Object target;
    public final int k;

    public RoomReleaseCallable(
            int k,
            Object target
    ) {

        this.k=k;
        this.target=target;
    }

    @Override
    public final Object call() throws IOException {

        switch (k) {
           case 0 ->
           {
               DeviceInfoRepository dao = (DeviceInfoRepository) target;
               AnalyticsCleanupQuery query = (AnalyticsCleanupQuery) dao.helper;
               // Acquired before the transaction and released in finally, so a failed execute
               // still rolls back and returns the statement to its shared pool.
               SqlStatement stm = query.acquire();
               RoomDatabase db = (RoomDatabase) dao.source;
               db.beginTransaction();

               try {
                   stm.execute();
                   db.setTransactionSuccessful();
               } finally {
                   db.endTransaction();
                   // Released after endTransaction in every path, so the statement is never held
                   // outside this call.
                   query.release(stm);
               }

               return w9.z_2.a;
           }

            case 1 ->
            {
                StatsCollector dao = (StatsCollector) target;
                AnalyticsCleanupQuery query = (AnalyticsCleanupQuery) dao.priorities;
                SqlStatement stm = query.acquire();
                RoomDatabase db = (RoomDatabase) dao.database;
                db.beginTransaction();

                try {
                    stm.execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    query.release(stm);
                }

                return w9.z_2.a;
            }

            case 2 ->
            {
                CrashStatsDao dao = (CrashStatsDao) target;
                SharedSQLiteStatement query = dao.selectQuery;
                SqlStatement stm = query.acquire();
                RoomDatabase db = dao.database;
                db.beginTransaction();

                try {
                    stm.execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    query.release(stm);
                }

                return w9.z_2.a;
            }

            case 3 ->
            {
                NonFatalStatsDao dao = (NonFatalStatsDao) target;
                SharedSQLiteStatement query = dao.counterQuery;
                SqlStatement stm = query.acquire();
                RoomDatabase db = dao.database;
                db.beginTransaction();

                try {
                    stm.execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    query.release(stm);
                }

                return w9.z_2.a;
            }
            case 4 ->
            {
                PeerConnectionWrapper dao = (PeerConnectionWrapper) target;
                AnalyticsCleanupQuery query = (AnalyticsCleanupQuery) dao.destinations;
                SqlStatement stm = query.acquire();
                RoomDatabase db = (RoomDatabase) dao.peer;
                db.beginTransaction();

                try {
                    stm.execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    query.release(stm);
                }

                return w9.z_2.a;
            }

            case 5 ->
            {
                // Runs on the calling thread and returns null; exceptions from the Runnable
                // propagate.
                Runnable r = (Runnable) target;
                r.run();
                return null;
            }

            case 6 ->
            {
                JournalCache r= (JournalCache) target;

                // Locks on the cache itself so trim and rebuild cannot interleave with other code
                // synchronized on it.
                synchronized(r) {
                    // A null writer skips all work but still returns null.
                    if (((JournalCache) target).writer != null) {
                        ((JournalCache) target).trim();
                        if (((JournalCache) target).needsRebuild()) {

                            ((JournalCache) target).rebuild();
                            ((JournalCache) target).pendingCount = 0;
                        }
                    }

                    return null;
                }
            }

            // Every k other than 0 to 6, including negatives, is treated as a StatsStore.
            default ->
            {

                StatsStore dao = (StatsStore) target;
                AnalyticsCleanupQuery query = (AnalyticsCleanupQuery) dao.statement;
                SqlStatement stm = query.acquire();
                RoomDatabase db = (RoomDatabase) dao.database;
                db.beginTransaction();

                try {
                    stm.execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    query.release(stm);
                }

                return w9.z_2.a;
            }
        }


    }
}
