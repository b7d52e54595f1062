/*
 * Stand-in for the WebRTC library's org.webrtc.Logging: the log severities.
 */
package org.webrtc;

public class Logging {
    public enum Severity {
        LS_VERBOSE, LS_INFO
    }
}
