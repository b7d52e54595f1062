/*
 * Bundles an area-based size comparator, a 320x240 fallback size and the device's
 * RepeatingStreamConstraintForVideoRecordingQuirk.
 */
package app.camera3;

import android.util.Size;

import androidx.camera.camera2.internal.compat.quirk.RepeatingStreamConstraintForVideoRecordingQuirk;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.impl.utils.CompareSizesByArea;

public final class RecordingStreamConfig {

    public static final CompareSizesByArea DISABLED_TOGGLE = new CompareSizesByArea(false);
    public static final Size FALLBACK_SIZE = new Size(320, 240);
    /**
     * Initialized at construction, so each instance queries DeviceQuirks once on its own.
     */
    public final RepeatingStreamConstraintForVideoRecordingQuirk repeatingStreamQuirk = (RepeatingStreamConstraintForVideoRecordingQuirk) DeviceQuirks.get(RepeatingStreamConstraintForVideoRecordingQuirk.class);

}
