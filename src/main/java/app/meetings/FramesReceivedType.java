/*
 * String-valued type marker whose instances all compare equal whatever string they wrap, share one
 * fixed hash code, and print the same fixed text.
 */
package app.meetings;

@kotlinx.serialization.Serializable
public final class FramesReceivedType extends InlineStringValue {

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof FramesReceivedType)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    return 604499290;
  }

  @Override
  public final String toString() {
    return "FRAMES_RECEIVED(v=FRAMES_RECEIVED)";
  }

  public FramesReceivedType(String v) {
    super(v);
  }
}
