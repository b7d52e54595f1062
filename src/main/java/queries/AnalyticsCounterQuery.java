/*
 * Rewrites stored stats rows in place. createQuery picks the UPDATE for kind's table, and bind
 * reuses AnalyticsUpdateTimestampQuery.bindRow for the SET values, then puts the row id at the
 * index bindRow returns. updateAll runs the statement once per row. The SET lists here, the INSERT
 * lists there and bindRow must keep one column order.
 */
package queries;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import anr.AnrStats;
import anr.CrashStats;
import anr.NonFatalStats;

import app.metrics.PendingStatsRecord;
import app.zennonix.device.DeviceInfo;

import java.util.List;

/**
 * Update adapter of one stats table, picked by kind as in AnalyticsUpdateTimestampQuery: writes
 * every column of a row back, matched by its rowId.
 */
public final class AnalyticsCounterQuery extends EntityDeletionOrUpdateAdapter<Object> {
    /**
     * Fixed at construction, it picks both the table in createQuery and the cast in bindRow, so it
     * must match the class of every row passed.
     */
    public final int kind;

    public AnalyticsCounterQuery(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        switch (kind) {
            case 0:
                // The SET list ends with rowId, so a row's id is written back as itself; the WHERE
                // adds one more placeholder, 33 in all for the 32 device columns.
                return "UPDATE OR ABORT `ZennonixDeviceInfo` SET `" + String.join("` = ?,`", AnalyticsUpdateTimestampQuery.DEVICE_COLUMNS)
                    + "` = ? WHERE `rowId` = ?";
            case 1:
                return "UPDATE OR ABORT `EngagementStats` SET `deviceRowId` = ?,`userRowId` = ?,`rowId` = ?,`statsJson` = ?,`syncFailedCounter` = ?,`sessionStartTime` = ?,`retryCount` = ?,`firstAttemptTimestamp` = ?,`lastAttemptTimestamp` = ? WHERE `rowId` = ?";
            case 2:
                return "UPDATE OR ABORT `ANRStats` SET `deviceRowId` = ?,`userRowId` = ?,`timeStamp` = ?,`rowId` = ?,`crashJson` = ?,`syncFailedCounter` = ?,`sessionStartTime` = ?,`retryCount` = ?,`firstAttemptTimestamp` = ?,`lastAttemptTimestamp` = ? WHERE `rowId` = ?";
            case 3:
                return "UPDATE OR ABORT `CrashStats` SET `deviceRowId` = ?,`userRowId` = ?,`rowId` = ?,`crashJson` = ?,`syncFailedCounter` = ?,`sessionStartTime` = ?,`retryCount` = ?,`firstAttemptTimestamp` = ?,`lastAttemptTimestamp` = ? WHERE `rowId` = ?";
            default:
                return "UPDATE OR ABORT `NonFatalStats` SET `deviceRowId` = ?,`userRowId` = ?,`sessionId` = ?,`rowId` = ?,`crashJson` = ?,`syncFailedCounter` = ?,`sessionStartTime` = ?,`retryCount` = ?,`firstAttemptTimestamp` = ?,`lastAttemptTimestamp` = ? WHERE `rowId` = ?";
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        // bindRow fills the SET placeholders and returns the index after them, e.g. 10 for
        // EngagementStats with 9 columns, which is where the WHERE rowId goes.
        int next = AnalyticsUpdateTimestampQuery.bindRow(kind, statement, entity);
        final int rowId;
        // The id is taken by the entity's class, not by kind; an entity that none of the first
        // four checks matches is cast to NonFatalStats.
        if (entity instanceof DeviceInfo) {
            rowId = ((DeviceInfo) entity).getRowId();
        } else if (entity instanceof PendingStatsRecord) {
            rowId = ((PendingStatsRecord) entity).getRowId();
        } else if (entity instanceof AnrStats) {
            rowId = ((AnrStats) entity).getRowId();
        } else if (entity instanceof CrashStats) {
            rowId = ((CrashStats) entity).rowId;
        } else {
            rowId = ((NonFatalStats) entity).getRowId();
        }
        statement.bindLong(next, rowId);
    }

    /** Updates every row of the list and returns how many rows changed. */
    public int updateAll(List rows) {
        // handleMultiple binds and runs the statement once per row and sums the changed-row
        // counts, so a row whose id matches nothing adds 0.
        return handleMultiple((List<Object>) rows);
    }
}
