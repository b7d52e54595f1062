/*
 * Runs one DeviceInfo write inside a Room transaction on the database held in dao.first. Kind 0
 * inserts through dao.second; any other kind writes through dao.third.
 */
package app.zennonix.device;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import queries.AnalyticsCounterQuery;
import queries.AnalyticsUpdateTimestampQuery;

/**
 * kind 0 inserts and returns the new row id as a long; any other kind writes and returns kotlin.Unit.INSTANCE.
 */
public final class RoomInsertCallable implements Callable {

    public final DeviceInfoRepository dao;
    public final DeviceInfo entity;
    /**
     * Any value but 0 takes the dao.third path.
     */
    public final int kind;


    public RoomInsertCallable(
           DeviceInfoRepository dao,
            DeviceInfo entity, int k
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
                RoomDatabase db = (RoomDatabase) dao.first;
                // If the write throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls the transaction back; the exception still reaches the caller.
                db.beginTransaction();

                long row;
                try {
                    row = ((AnalyticsUpdateTimestampQuery) dao.second).insertAndReturnId(this.entity);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Boxed to Long by the Object return type.
                return row;
            }

            default ->
            {
                RoomDatabase db = (RoomDatabase) dao.first;
                db.beginTransaction();

                try {
                    ((AnalyticsCounterQuery) dao.third).handle(this.entity);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
