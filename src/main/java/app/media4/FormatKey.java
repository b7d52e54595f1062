/*
 * Immutable key over width, height, bitrate and scale, where equals and hashCode use all four
 * fields so equal keys hash alike.
 */
package app.media4;

import player.ContentKey;

public final class FormatKey implements ContentKey {
  public final int height;
  public final int width;

  public final int bitrate;

  public final float scale;

  public FormatKey(float scale, int width, int height, int bitrate) {
    this.height = height;
    this.width = width;
    this.bitrate = bitrate;
    this.scale = scale;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj instanceof FormatKey) {
      FormatKey key = (FormatKey) obj;
      return this.width == key.width
          && this.height == key.height
          && bitrate == key.bitrate
          && this.scale == key.scale;
    }

    return false;
  }

  @Override
  public final int hashCode() {
    // Each field folds in as 31 * result + field; for example width 2 and height 3 give 219 and
    // then 31 * 219 + 3 = 6792.
    int result = 217 + this.width;
    result = 31 * result + this.height;
    result = 31 * result + this.bitrate;
    result = 31 * result + Float.floatToRawIntBits(this.scale);
    return result;
  }
}
