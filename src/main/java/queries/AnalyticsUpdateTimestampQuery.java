/*
 * Inserts stats rows for Room, one table per kind. createQuery builds the INSERT, and bind hands
 * the row to bindRow. The update adapter AnalyticsCounterQuery also calls bindRow, so the column
 * order of each INSERT here, the SET lists there and the binding code must stay in step. Each
 * placeholder is bound by 1-based index in column order, and bindRow's return value tells the
 * caller where its own placeholders begin.
 */
package queries;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import anr.AnrStats;
import anr.CrashStats;
import anr.NonFatalStats;

import app.metrics.PendingStatsRecord;
import app.zennonix.device.DeviceInfo;

/**
 * Insertion adapter of one stats table, picked by kind: 0 ZennonixDeviceInfo, 1 EngagementStats,
 * 2 ANRStats, 3 CrashStats, any other NonFatalStats. A row id of 0 binds NULL through nullif, so SQLite generates the id.
 */
public final class AnalyticsUpdateTimestampQuery extends EntityInsertionAdapter<Object> {
    /**
     * Chosen once per adapter; bind casts each row to the class this kind expects, so a row of
     * another class throws ClassCastException.
     */
    public final int kind;

    /** The columns of ZennonixDeviceInfo in binding order, rowId last. */
    static final String[] DEVICE_COLUMNS = {"uuid", "model", "deviceType", "appVersionName", "appVersionCode",
        "serviceProvider", "timeZone", "ram", "rom", "osVersion", "screenWidth", "screenHeight", "zennonixAppVersionId",
        "zennonixAppReleaseVersionId", "zennonixPlatformId", "zennonixFrameworkId", "zennonixAaid", "zennonixApid",
        "zennonixMapId", "zennonixRsaKey", "isCurrent", "isEnabled", "isSynced", "deviceTypeId", "timeZoneId", "modelId",
        "deviceName", "deviceId", "osVersionId", "updatedTime", "platform", "rowId"};

    public AnalyticsUpdateTimestampQuery(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        switch (kind) {
            case 0:
                // The repeat gives one plain placeholder for each column but the last, 31 for 32
                // columns, and rowId, the last column, takes nullif; the update built from the
                // same array has no nullif, so an id of 0 stays 0 there.
                return "INSERT OR ABORT INTO `ZennonixDeviceInfo` (`" + String.join("`,`", DEVICE_COLUMNS) + "`) VALUES ("
                    + "?,".repeat(DEVICE_COLUMNS.length - 1) + "nullif(?, 0))";
            case 1:
                // rowId is the third column here and so the third bound value; the nullif must
                // stay on the placeholder that the row id is bound to.
                return "INSERT OR ABORT INTO `EngagementStats` (`deviceRowId`,`userRowId`,`rowId`,`statsJson`,`syncFailedCounter`,`sessionStartTime`,`retryCount`,`firstAttemptTimestamp`,`lastAttemptTimestamp`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?)";
            case 2:
                return "INSERT OR ABORT INTO `ANRStats` (`deviceRowId`,`userRowId`,`timeStamp`,`rowId`,`crashJson`,`syncFailedCounter`,`sessionStartTime`,`retryCount`,`firstAttemptTimestamp`,`lastAttemptTimestamp`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
            case 3:
                return "INSERT OR ABORT INTO `CrashStats` (`deviceRowId`,`userRowId`,`rowId`,`crashJson`,`syncFailedCounter`,`sessionStartTime`,`retryCount`,`firstAttemptTimestamp`,`lastAttemptTimestamp`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?)";
            default:
                return "INSERT OR ABORT INTO `NonFatalStats` (`deviceRowId`,`userRowId`,`sessionId`,`rowId`,`crashJson`,`syncFailedCounter`,`sessionStartTime`,`retryCount`,`firstAttemptTimestamp`,`lastAttemptTimestamp`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        // The next-index result is only needed by the update adapter and is dropped here.
        bindRow(kind, statement, entity);
    }

    /**
     * Binds every column of the row in the order of the INSERT above and returns the next free
     * index, so the update adapter can bind its WHERE rowId after them.
     */
    static int bindRow(int kind, SupportSQLiteStatement statement, Object entity) {
        switch (kind) {
            case 0: {
                DeviceInfo info = (DeviceInfo) entity;
                // Listed in DEVICE_COLUMNS order. Booleans become 1L or 0L and the row id is
                // widened to long, so that each entry is a String or a Long for the loop below.
                Object[] values = {info.getUuid(), info.getModel(), info.getDeviceType(), info.getAppVersionName(),
                    info.getAppVersionCode(), info.getServiceProvider(), info.getTimeZone(), info.getRam(), info.getRom(),
                    info.getOsVersion(), info.getScreenWidth(), info.getScreenHeight(), info.getZennonixAppVersionId(),
                    info.getZennonixAppReleaseVersionId(), info.getZennonixPlatformId(), info.getZennonixFrameworkId(),
                    info.getZennonixAaid(), info.getZennonixApid(), info.getZennonixMapId(), info.getZennonixRsaKey(),
                    info.isCurrent() ? 1L : 0L, info.isEnabled() ? 1L : 0L, info.isSynced() ? 1L : 0L, info.getDeviceTypeId(),
                    info.getTimeZoneId(), info.getModelId(), info.getDeviceName(), info.getDeviceId(), info.getOsVersionId(),
                    info.getUpdatedTime(), info.getPlatform(), (long) info.getRowId()};
                // Strings go to bindString and everything else is unboxed as a Long, so each
                // getter here must yield a non-null String or Long; any other type, such as an
                // Integer, fails the cast.
                for (int i = 0; i < values.length; i++) {
                    if (values[i] instanceof String) {
                        statement.bindString(i + 1, (String) values[i]);
                    } else {
                        statement.bindLong(i + 1, (Long) values[i]);
                    }
                }
                // 32 values are bound at indexes 1 to 32, so 33 is returned, the WHERE index of
                // the device UPDATE.
                return values.length + 1;
            }
            case 1: {
                PendingStatsRecord record = (PendingStatsRecord) entity;
                // PendingStatsRecord's getters map to EngagementStats columns by position:
                // getPayload fills statsJson and getSessionStart fills sessionStartTime.
                statement.bindLong(1, record.getDeviceRowId());
                statement.bindLong(2, record.getUserRowId());
                statement.bindLong(3, record.getRowId());
                statement.bindString(4, record.getPayload());
                statement.bindLong(5, record.getSyncFailedCounter());
                statement.bindLong(6, record.getSessionStart());
                statement.bindLong(7, record.getRetryCount());
                statement.bindLong(8, record.getFirstAttemptTimestamp());
                statement.bindLong(9, record.getLastAttemptTimestamp());
                // Nine columns are bound, so the update's WHERE rowId is placeholder 10.
                return 10;
            }
            case 2: {
                AnrStats stats = (AnrStats) entity;
                statement.bindLong(1, stats.getDeviceRowId());
                statement.bindLong(2, stats.getUserRowId());
                statement.bindLong(3, stats.getTimeStamp());
                // rowId is fourth in ANRStats, after timeStamp, matching the nullif position in
                // the INSERT.
                statement.bindLong(4, stats.getRowId());
                statement.bindString(5, stats.getCrashJson());
                statement.bindLong(6, stats.getSyncFailedCounter());
                statement.bindLong(7, stats.getSessionStartTime());
                statement.bindLong(8, stats.getRetryCount());
                statement.bindLong(9, stats.getFirstAttemptTimestamp());
                statement.bindLong(10, stats.getLastAttemptTimestamp());
                return 11;
            }
            case 3: {
                CrashStats stats = (CrashStats) entity;
                // CrashStats is read through its fields rather than getters; the order matches the
                // CrashStats INSERT, with rowId third.
                statement.bindLong(1, stats.deviceRowId);
                statement.bindLong(2, stats.userRowId);
                statement.bindLong(3, stats.rowId);
                statement.bindString(4, stats.crashJson);
                statement.bindLong(5, stats.syncFailedCounter);
                statement.bindLong(6, stats.sessionStartTime);
                statement.bindLong(7, stats.retryCount);
                statement.bindLong(8, stats.firstAttemptTimestamp);
                statement.bindLong(9, stats.lastAttemptTimestamp);
                return 10;
            }
            default: {
                NonFatalStats stats = (NonFatalStats) entity;
                statement.bindLong(1, stats.getDeviceRowId());
                statement.bindLong(2, stats.getUserRowId());
                // sessionId takes the third place here, pushing rowId to the fourth placeholder as
                // in the NonFatalStats INSERT.
                statement.bindLong(3, stats.getSessionId());
                statement.bindLong(4, stats.getRowId());
                statement.bindString(5, stats.getCrashJson());
                statement.bindLong(6, stats.getSyncFailedCounter());
                statement.bindLong(7, stats.getSessionStartTime());
                statement.bindLong(8, stats.getRetryCount());
                statement.bindLong(9, stats.getFirstAttemptTimestamp());
                statement.bindLong(10, stats.getLastAttemptTimestamp());
                // Ten columns, so the WHERE rowId is placeholder 11.
                return 11;
            }
        }
    }
}
