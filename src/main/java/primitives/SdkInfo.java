package primitives;

import com.google.android.exoplayer2.util.Util;

/** The device's API level, as the player copies read it (ExoPlayer's Util.SDK_INT). */
public final class SdkInfo {
  public static final int SDK_INT = Util.SDK_INT;

  private SdkInfo() {}
}
