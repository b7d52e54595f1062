/*
 * Stand-in for the WebRTC library's org.webrtc.RtcCertificatePem, the DTLS certificate a
 * configuration may carry. The stand-in makes its own fingerprint, so callers only leave it unset.
 */
package org.webrtc;

public class RtcCertificatePem {
}
