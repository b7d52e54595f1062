/*
 * SignalType fixed to the code VIDEO_UPSTREAM; all instances are equal, share one constant hash
 * code and print the same text.
 */
package app.meetings;

@kotlinx.serialization.Serializable()
public final class VideoUpstreamType extends SignalType {

  public VideoUpstreamType() {
    super("VIDEO_UPSTREAM");
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof VideoUpstreamType)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    return 283146559;
  }

  @Override
  public final String toString() {
    return "VIDEO_UPSTREAM(v=VIDEO_UPSTREAM)";
  }
}
