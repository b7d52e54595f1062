/*
 * Mutable record of a crash row whose identity is only its deviceRowId and userRowId: equals,
 * hashCode and toString ignore every other field, so two rows for the same device and user compare
 * equal.
 */
package anr;

public final class CrashStats {
    public int retryCount;
    public final int deviceRowId;
    public int syncFailedCounter;
    public long firstAttemptTimestamp;
    public long lastAttemptTimestamp;
    public String crashJson;
    public int rowId;
    public long sessionStartTime;
    public final int userRowId;

    public CrashStats(int i, int i2) {
        this.deviceRowId = i;
        this.userRowId = i2;
        this.crashJson = "";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CrashStats)) {
            return false;
        }

        CrashStats deviceUserKey = (CrashStats) obj;
        if (this.deviceRowId != deviceUserKey.deviceRowId) {
            return false;
        }

        return this.userRowId == deviceUserKey.userRowId;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the device id plus the user id: device 2 and user 5 give 67.
        return Integer.hashCode(this.userRowId) + (Integer.hashCode(this.deviceRowId) * 31);
    }

    @Override
    public final String toString() {
        return "CrashStats(deviceRowId=" + this.deviceRowId + ", userRowId=" + this.userRowId + ")";
    }
}
