package app.camera3;

import android.util.Size;

import androidx.camera.camera2.internal.compat.quirk.RepeatingStreamConstraintForVideoRecordingQuirk;

import options.Toggle;

import quirks.QueryLambda;

public final class RecordingStreamConfig {

    public static final Toggle DISABLED_TOGGLE = new Toggle(false);
    public static final Size FALLBACK_SIZE = new Size(320, 240);
    /**
     * Looked up once per instance when the field initializer runs during construction.
     */
    public final RepeatingStreamConstraintForVideoRecordingQuirk repeatingStreamQuirk = (RepeatingStreamConstraintForVideoRecordingQuirk) QueryLambda.quirks.get(RepeatingStreamConstraintForVideoRecordingQuirk.class);

}
