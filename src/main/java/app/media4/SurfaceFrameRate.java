package app.media4;

import android.util.Log;
import android.view.Surface;

import androidx.annotation.RequiresApi;

/** Surface.setFrameRate, API 30 and later. */
@RequiresApi(30)
public final class SurfaceFrameRate {

  private SurfaceFrameRate() {}

  /** 0 clears the rate; any other rate is the video's own, fixed one. */
  public static void setFrameRate(Surface surface, float frameRate) {
    int compatibility =
        frameRate == 0f
            ? Surface.FRAME_RATE_COMPATIBILITY_DEFAULT
            : Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE;
    try {
      surface.setFrameRate(frameRate, compatibility);
    } catch (IllegalStateException e) {
      Log.e("FrameRateController", "Failed to call Surface.setFrameRate", e);
    }
  }
}
