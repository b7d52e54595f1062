/*
 * Callbacks for creating and setting a session description, success or failure.
 */
package app.webrtc2;

public interface SdpObserver2 {

    void onCreateSuccess(SdpDescription description);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);

}
