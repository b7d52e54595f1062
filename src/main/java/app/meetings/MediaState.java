/*
 * Immutable, serializable set of three flags (audio, video and screen) with value equality, a
 * matching hash, and a toString such as {audio=true, video=false, screen=false}.
 */
package app.meetings;

@kotlinx.serialization.Serializable
public final class MediaState {
    public final boolean audio;
    public final boolean screen;
    public final boolean video;

    /**
     * seen1 is a bit mask of the fields that were present: bit 1 is audio, 2 is video and 4 is
     * screen. A clear bit forces that flag to false; for example, seen1 = 5 keeps the passed audio
     * and screen values but sets video to false.
     */
    public MediaState(int seen1, boolean audio, boolean video, boolean screen) {
        if ((seen1 & 1) == 0) {
            audio = false;
        }
        this.audio = audio;
        if ((seen1 & 2) == 0) {
            video = false;
        }
        this.video = video;
        if ((seen1 & 4) == 0) {
            screen = false;
        }
        this.screen = screen;
    }

    public final boolean getAudio() {
        return this.audio;
    }

    public final boolean getScreen() {
        return this.screen;
    }

    public final boolean getVideo() {
        return this.video;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaState)) {
            return false;
        }
        MediaState mediaState = (MediaState) other;
        if (this.audio != mediaState.audio) {
            return false;
        }
        if (this.video != mediaState.video) {
            return false;
        }
        return this.screen == mediaState.screen;
    }

    @Override
    public final int hashCode() {
        // Combines the three flags in audio, video, screen order with the usual multiplier of 31,
        // the same fields that equals compares.
        return (((Boolean.hashCode(this.audio) * 31) + Boolean.hashCode(this.video)) * 31) + Boolean.hashCode(this.screen);
    }

    @Override
    public final String toString() {
        return "{audio=" + this.audio + ", video=" + this.video + ", screen=" + this.screen + "}";
    }
}
