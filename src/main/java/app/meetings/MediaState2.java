/*
 * Serializable snapshot of three media flags for audio, video and screen, compared and hashed
 * field by field and printed as a brace-wrapped list of name=value pairs.
 */
package app.meetings;

import app.callback.BooleanHasher;
import kotlinx.serialization.Serializable;

@Serializable
public final class MediaState2 {
    public final boolean audio;
    public final boolean video;
    public final boolean screen;

    // Bits of mask tell which of the values were given; missing ones default to false
    public MediaState2(int mask, boolean audio, boolean video, boolean screen) {
        // Example: mask 3 with all three values true keeps audio and video true but forces screen
        // to false, because the bit with value 4 is clear.
        if ((mask & 1) == 0) {
            this.audio = false;
        } else {
            this.audio = audio;
        }
        if ((mask & 2) == 0) {
            this.video = false;
        } else {
            this.video = video;
        }
        if ((mask & 4) == 0) {
            this.screen = false;
            return;
        }
        this.screen = screen;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaState2)) {
            return false;
        }
        MediaState2 mediaState2 = (MediaState2) other;
        if (this.audio != mediaState2.audio) {
            return false;
        }
        if (this.video != mediaState2.video) {
            return false;
        }
        return this.screen == mediaState2.screen;
    }

    @Override
    public final int hashCode() {
        // The hash is built from all three flags, so two states equal under equals always hash
        // alike; the audio hash is multiplied by 31 before video is folded in.
        return Boolean.hashCode(this.screen) + BooleanHasher.INSTANCE.accumulate(Boolean.hashCode(this.audio) * 31, this.video);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("{audio=");
        sb.append(this.audio);
        sb.append(", video=");
        sb.append(this.video);
        sb.append(", screen=");
        return sb.append(this.screen).append("}").toString();
    }
}
