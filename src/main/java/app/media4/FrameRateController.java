/*
 * Picks a frame rate for an output Surface from frame-timing statistics and pushes it through
 * SurfaceFrameRate.setFrameRate on API 30 and above. The constructor builds FrameStats with two
 * FrameMatchers and picks a display-rate provider, from DisplayManager when available and
 * otherwise from WindowManager. updateFrameRate derives a candidate from the current matcher,
 * filters out small changes, stores the result in lastFrameRate and calls applyFrameRate.
 * applyFrameRate scales that value, or sends 0 when inactive. clearFrameRate resets the applied
 * rate to 0.
 */
package app.media4;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Surface;
import android.view.WindowManager;

import app.holder.TaggedWrapper;

import primitives.SdkInfo;

public final class FrameRateController {
  /**
   * Matched duration after which updateFrameRate switches to the tighter 0.02 change threshold.
   */
  private static final long MATCH_RANGES_STABLE_TIME_NS = 5_000_000_000L; // 5s

  public final FrameStats frameStats;

  public final DisplayRateProvider displayRateProvider;
  public final DisplayInfo displayInfo;
  public int frameRateCompat;

  public Surface surface;

  public boolean active;
  public float frameRateScale;
  public float minFrameRate;

  public long lastRenderTimeUs;
  public long lastSyncTimeUs;

  public long lastUpdateTimeNs;
  public float lastFrameRate;

  public long seenTimeNs;
  public long pendingTimeNs;

  public long lastCheckTimeNs;

  public long stableSinceNs;

  // The frame rate last passed to the surface.
  public float appliedFrameRate;

  public FrameRateController(Context context) {
    FrameStats stats = new FrameStats();
    stats.current = new FrameMatcher();
    stats.candidate = new FrameMatcher();
    stats.lastFrameTimeNs = -9223372036854775807L;
    frameStats = stats;

    DisplayRateProvider provider;
    if (context != null) {
      Context applicationContext = context.getApplicationContext();
      DisplayManager displayManager;
      if (SdkInfo.SDK_INT >= 17
          && (displayManager = (DisplayManager) applicationContext.getSystemService("display")) != null) {
        provider = new DisplayManagerRateProvider(displayManager);
      } else {
        provider = null;
      }
      if (provider == null) {
        // Falls back to the window manager when no display manager is available.
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService("window");
        if (windowManager != null) {
          provider = new TaggedWrapper(12, windowManager);
        } else {
          provider = null;
        }
      }
    } else {
      provider = null;
    }
    displayRateProvider = provider;
    // displayInfo is set only when a provider was found, so both fields are null together.
    displayInfo = displayRateProvider != null ? DisplayInfo.DEFAULT : null;

    lastRenderTimeUs = -9223372036854775807L;
    lastSyncTimeUs = -9223372036854775807L;
    minFrameRate = -1f;
    frameRateScale = 1f;
    frameRateCompat = 0;
  }

  public final void clearFrameRate() {
    if (SdkInfo.SDK_INT < 30) {
      return;
    }
    Surface localSurface = surface;
    // Skips the surface call when 0 is already the applied value.
    if (localSurface == null
        || frameRateCompat == Integer.MIN_VALUE
        || appliedFrameRate == 0f) {
      return;
    }

    // Recording 0 first lets a later applyFrameRate compare against the cleared value.
    appliedFrameRate = 0f;
    SurfaceFrameRate.setFrameRate(localSurface, 0f);
  }

  public final void updateFrameRate() {
    if (SdkInfo.SDK_INT < 30 || surface == null) {
      return;
    }

    FrameMatcher current = frameStats.current;
    float newFrameRate;
    if (current.isSynced()) {
      // Derived from the mean duration of the matched frames.
      long matchedFrameCount = current.matchedFrameCount;
      // Mean frame duration uses integer division; for example 30 frames over 1,000,000,000 ns
      // give 33,333,333 ns and about 30.0 fps.
      newFrameRate =
          (float) (1E09 / (matchedFrameCount != 0L ? current.matchedDurationNs / matchedFrameCount : 0L));
    } else {
      newFrameRate = minFrameRate;
    }

    if (newFrameRate == lastFrameRate) {
      // Frame rate has not changed.
      return;
    }

    // With both rates known, small changes are dropped: under threshold 1, 29.5 to 30.0 is
    // ignored, while once stable the 0.02 threshold lets 29.97 to 30.0 through.
    if (newFrameRate != -1f && lastFrameRate != -1f) {
      // A tighter threshold applies once frames have matched for long enough.
      float threshold =
          (current.isSynced() && current.matchedDurationNs >= MATCH_RANGES_STABLE_TIME_NS)
              ? 0.02f
              : 1f;

      // The negated >= also treats a NaN difference as too small.
      if (!(Math.abs(newFrameRate - lastFrameRate) >= threshold)) {
        // Change is too small.
        return;
      }
    } else if (newFrameRate == -1f && frameStats.framesSinceSync < 30) {
      // Keeps the last frame rate until enough frames were seen without a match.
      return;
    }

    // Only a change that passes the filters reaches the surface, and without force applyFrameRate
    // still skips an unchanged scaled value.
    lastFrameRate = newFrameRate;
    applyFrameRate(/* forceUpdate= */ false);
  }

  public final void applyFrameRate(boolean forceUpdate) {
    if (SdkInfo.SDK_INT < 30) {
      return;
    }
    Surface localSurface = surface;
    if (localSurface == null || frameRateCompat == Integer.MIN_VALUE) {
      return;
    }

    float newFrameRate = 0f;
    // An inactive controller or an unknown rate (-1) sends 0; for example 30 fps with scale 0.5
    // applies 15.
    if (active && lastFrameRate != -1f) {
      newFrameRate = lastFrameRate * frameRateScale;
    }

    // forceUpdate resends the value even when it equals appliedFrameRate.
    if (forceUpdate || appliedFrameRate != newFrameRate) {
      appliedFrameRate = newFrameRate;
      SurfaceFrameRate.setFrameRate(localSurface, newFrameRate);
    }
  }
}
