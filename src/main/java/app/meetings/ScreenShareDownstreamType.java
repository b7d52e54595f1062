/*
 * SignalType fixed to the code SS_DOWNSTREAM; every instance equals every other, hashes to one
 * constant and prints the same text, so any instance can stand in for another.
 */
package app.meetings;

@kotlinx.serialization.Serializable()
public final class ScreenShareDownstreamType extends SignalType {

  public ScreenShareDownstreamType() {
    super("SS_DOWNSTREAM");
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ScreenShareDownstreamType)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    return -1230574111;
  }

  @Override
  public final String toString() {
    return "SCREEN_SHARE_DOWNSTREAM(v=SS_DOWNSTREAM)";
  }
}
