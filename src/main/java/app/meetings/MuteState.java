/*
 * Serializable holder of one muted flag, using a custom serializer; equality, hash code and text
 * form all depend on that flag alone.
 */
package app.meetings;

@kotlinx.serialization.Serializable(with = AvStatusResponseSerializer.class)
public final class MuteState {

  public final boolean muted;

  public MuteState(int seen1, boolean muted) {
    // Bit 1 marks muted as present; seen1 = 0 gives false even when true is passed.
    if ((seen1 & 1) == 0) {
      this.muted = false;
    } else {
      this.muted = muted;
    }
  }

  public final boolean isMuted() {
    return this.muted;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof MuteState)) return false;
    MuteState o = (MuteState) other;
    if (muted == o.muted) return true;
    return false;
  }

  @Override
  public final int hashCode() {
    return Boolean.hashCode(muted);
  }

  @Override
  public final String toString() {
    return "{muted=" + muted + "}";
  }
}
