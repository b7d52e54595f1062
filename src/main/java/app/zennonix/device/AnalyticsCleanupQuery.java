/*
 * Supplies the SQL for a Room shared statement, chosen by queryId from fixed updates and deletes
 * on device, engagement, ANR, crash, non-fatal, push, JWT, user and WorkManager tables. Room asks
 * createQuery for the text when it compiles the statement, and acquire hands that compiled
 * statement out for reuse. Because queryId is final, each instance keeps one query. Callers bind
 * each ? in order before executing.
 */
package app.zennonix.device;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class AnalyticsCleanupQuery extends SharedSQLiteStatement {
    public final int queryId;

    @Override
    public final String createQuery() {
        switch (queryId) {
            case 0:
                // There is no WHERE clause, so every device info row is reset: flags to 0 and ids
                // to -1 or empty strings.
                return "UPDATE APPTICSDEVICEINFO SET isAnonDirty = 0," + " isDirty = 0, isValid = 0, deviceTypeId = -1, timeZoneId = -1, modelId = -1," + " osVersionId = -1, deviceId = '', anonymousId = '', flagTime = 0";

            case 1: return "UPDATE EngagementStats SET syncFailedCounter = syncFailedCounter + 1 WHERE " + "rowId = ?";
            case 2: return "DELETE FROM EngagementStats WHERE rowId = ?";
            case 3: return "DELETE FROM EngagementStats WHERE syncFailedCounter >= ?";
            // The sessionStartTime != 0 test keeps rows whose start time is 0, however old the
            // cutoff.
            case 4: return "DELETE FROM EngagementStats WHERE sessionStartTime < ? AND " + "sessionStartTime != 0";
            case 5: return "DELETE FROM EngagementStats WHERE retryCount >= 5";
            // The CASE stops retryCount at 0: 2 becomes 1, and 0 stays 0. The timestamp is bound
            // first, then the row id.
            case 6: return "UPDATE EngagementStats SET retryCount = CASE WHEN retryCount > 0 THEN " + "retryCount - 1 ELSE 0 END, lastAttemptTimestamp = ? WHERE rowId = ?";
            case 7: return "UPDATE EngagementStats SET lastAttemptTimestamp = ? WHERE rowId = ?";
            case 8: return "DELETE FROM ANRStats WHERE syncFailedCounter >=?";
            case 9: return "DELETE FROM ANRStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
            case 10: return "DELETE FROM ANRStats WHERE retryCount >= 5";
            case 11: return "DELETE FROM CrashStats WHERE syncFailedCounter >= ?";
            case 12: return "DELETE FROM CrashStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
            case 13: return "DELETE FROM CrashStats WHERE retryCount >= 5";
            // Uses > where the other syncFailedCounter deletes use >=: with 3 bound, a counter of
            // 3 stays here but is deleted from EngagementStats, ANRStats, CrashStats and PNStats.
            case 14: return "DELETE FROM NonFatalStats WHERE syncFailedCounter > ?";
            case 15: return "DELETE FROM NonFatalStats WHERE sessionStartTime < ? AND " + "sessionStartTime != 0";
            case 16: return "DELETE FROM NonFatalStats WHERE retryCount >= 5";
            case 17: return "DELETE FROM ZennonixJwtInfo";
            case 18: return "UPDATE ZennonixUserInfo SET isCurrent = 0";
            case 19: return "UPDATE ZennonixUserInfo SET zennonixUserId = '', zennonixOrgId = '', " + "appVersionId = ''";

            case 20:
                return "DELETE FROM PNStats WHERE syncFailedCounter >= ?";
            case 21:
                return "DELETE FROM PNStats WHERE timeStamp < ?";
            case 22:
                return "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";
            case 23:
                return "DELETE FROM SystemIdInfo where work_spec_id=?";
            case 24:
                return "DELETE from WorkProgress where work_spec_id=?";
            case 25:
                return "DELETE FROM WorkProgress";
            case 26:
                return "UPDATE workspec SET run_attempt_count=0 WHERE id=?";
            case 27:
                return "UPDATE workspec SET next_schedule_time_override=? WHERE id=?";
            case 28:
                // Long.MAX_VALUE is concatenated into the text as 9223372036854775807, leaving
                // only id and generation to bind.
                return "UPDATE workspec SET next_schedule_time_override=" + Long.MAX_VALUE +" WHERE (id=? AND next_schedule_time_override_generation=?)";

            // Every queryId outside 0 to 28, including negatives, lands here.
            default:
                return "UPDATE workspec SET schedule_requested_at=? WHERE id=?";
        }
    }


    public AnalyticsCleanupQuery(RoomDatabase database, int queryId) {
       super(database);
        this.queryId = queryId;
    }
}
