package app.media4;

/**
 * Frame timing of a FrameRateController: the current matcher, a candidate that may replace it,
 * the last frame's time and how many frames went by without a match.
 */
public final class FrameStats {
  public FrameMatcher current;
  public FrameMatcher candidate;
  public long lastFrameTimeNs;
  public int framesSinceSync;
}
