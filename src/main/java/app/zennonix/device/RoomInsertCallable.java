package app.zennonix.device;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

/**
 * kind 0 inserts and returns the new row id as a long; any other kind writes and returns w9.z_2.a.
 */
public final class RoomInsertCallable implements Callable {

    public final DeviceInfoRepository dao;
    public final QueryLambda entity;
    public final int kind;


    public RoomInsertCallable(
           DeviceInfoRepository dao,
            QueryLambda entity, int k
   ) {

       this.kind=k;
       this.dao=dao;
       this.entity=entity;
    }

    @Override
    public final Object call() {
        switch (kind)
        {
            case 0 ->
            {
                RoomDatabase db = (RoomDatabase) dao.source;
                db.beginTransaction();

                long row;
                try {
                    row = ((EntityInserter) dao.table).insert(this.entity);
                    // Reached only if the write did not throw; otherwise endTransaction rolls back
                    // and the exception propagates.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Returned only after the transaction has ended.
                return row;
            }

            default ->
            {
                RoomDatabase db = (RoomDatabase) dao.source;
                db.beginTransaction();

                try {
                    ((EntityWriter) dao.values).write(this.entity);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                return w9.z_2.a;
            }
        }
    }
}
