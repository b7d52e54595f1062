/*
 * Callbacks for connection changes, errors, per-member updates carrying an ICE candidate and mute
 * flags, and a mute setter that can throw.
 */
package app.meetings;

import app.callback.ContentTypeException;
import app.webrtc2.IceCandidateWrapper;

public interface MeetingListener {

    void onSessionUpdate(String memberUuid, IceCandidateWrapper iceCandidate, boolean localMute, boolean localVideoOff);

    void onError(String message);

    void onDisconnected();

    void onConnected();

    void setMuted(boolean muted) throws ContentTypeException;

}
