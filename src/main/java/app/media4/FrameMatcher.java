package app.media4;

/** Frames whose durations matched: how many, and their summed duration. */
public final class FrameMatcher {
  public long matchedFrameCount;
  public long matchedDurationNs;

  /** Synced once at least one frame duration matched. */
  public boolean isSynced() {
    return matchedFrameCount > 0;
  }
}
