/*
 * Exposes the LocalMediaTrackFactory singleton as a static default.
 */
package app.webrtc2;

public abstract class Defaults {

    public static final LocalMediaTrackFactory DEFAULT_CONFIG = LocalMediaTrackFactory.INSTANCE;
}
