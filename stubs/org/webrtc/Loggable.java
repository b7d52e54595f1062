/*
 * Stand-in for the WebRTC library's org.webrtc.Loggable: the logger a factory's initialization
 * options inject.
 */
package org.webrtc;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
