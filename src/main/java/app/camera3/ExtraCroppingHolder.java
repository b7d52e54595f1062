/*
 * Holds the device's ExtraCroppingQuirk, fetched once through DeviceQuirks when the holder is
 * constructed.
 */
package app.camera3;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;

public final class ExtraCroppingHolder {

    /**
     * Variant 1 and every other value run the same lookup, so the argument has no effect on the
     * stored quirk.
     */
    public ExtraCroppingHolder(int variant) {
        switch (variant) {
            case 1: {
                ExtraCroppingQuirk extraCroppingQuirk = (ExtraCroppingQuirk) DeviceQuirks.get(ExtraCroppingQuirk.class);
                this.extraCroppingQuirk = extraCroppingQuirk;
                return;
            }
            default: {
                ExtraCroppingQuirk extraCroppingQuirk = (ExtraCroppingQuirk) DeviceQuirks.get(ExtraCroppingQuirk.class);
                this.extraCroppingQuirk = extraCroppingQuirk;
                return;
            }
        }
    }

    public final ExtraCroppingQuirk extraCroppingQuirk;
}
