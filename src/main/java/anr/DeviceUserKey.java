package anr;

import app.camera.pipeline.HashCombiner;

/**
 * Key of a device and user pair; the other fields are mutable data carried along.
 */
public final class DeviceUserKey {
    public int count;
    public final int deviceRowId;
    public int flags;
    public long firstSeen;
    public long lastSeen;
    public String label;
    public int size;
    public long timestamp;
    public final int userRowId;

    public DeviceUserKey(int i, int i2) {
        this.deviceRowId = i;
        this.userRowId = i2;
        this.label = "";
    }

    /**
     * Only deviceRowId and userRowId count, so changing the mutable fields never changes equality
     * or hash.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceUserKey)) {
            return false;
        }

        DeviceUserKey deviceUserKey = (DeviceUserKey) obj;
        if (this.deviceRowId != deviceUserKey.deviceRowId) {
            return false;
        }

        return this.userRowId == deviceUserKey.userRowId;
    }

    @Override
    public final int hashCode() {
        // Device 2 and user 5 hash to 2 * 31 + 5 = 67.
        return Integer.hashCode(this.userRowId) + (Integer.hashCode(this.deviceRowId) * 31);
    }

    @Override
    public final String toString() {
        return HashCombiner.combine("CrashStats(deviceRowId=", this.deviceRowId, ", userRowId=", this.userRowId, ")");
    }
}
