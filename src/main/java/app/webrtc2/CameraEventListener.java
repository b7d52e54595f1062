/*
 * Callbacks for camera connect, disconnect and error with a message.
 */
package app.webrtc2;

public interface CameraEventListener {

    void onCameraConnect();

    void onCameraError(String message);

    void onCameraDisconnect();
}
