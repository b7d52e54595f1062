/*
 * Wraps a WebRTC AudioTrack together with the AudioSource behind it. setMuted does nothing, and
 * release disposes only the source, skipping it when null.
 */
package app.webrtc2;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.MediaSource;

public final class AudioSourceTrack extends MediaTrack {

    public final AudioSource source;

    public AudioSourceTrack(AudioTrack module, AudioSource constraints) {
        super(module);

        this.source = constraints;
    }

    @Override
    public final void setMuted(boolean muted) {

    }

    @Override
    public final void release() {
        MediaSource mediaSource = this.source;
        if (mediaSource != null) {
            mediaSource.dispose();
        }
    }

}
