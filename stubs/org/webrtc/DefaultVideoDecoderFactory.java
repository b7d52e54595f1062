/*
 * Stand-in for the WebRTC library's org.webrtc.DefaultVideoDecoderFactory. Nothing is decoded.
 */
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
