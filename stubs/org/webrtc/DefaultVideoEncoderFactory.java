/*
 * Stand-in for the WebRTC library's org.webrtc.DefaultVideoEncoderFactory: names the video codecs
 * that the stand-in peer connection writes in its SDP. Nothing is encoded.
 */
package org.webrtc;

public class DefaultVideoEncoderFactory {
    final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {
        this.enableH264HighProfile = enableH264HighProfile;
    }
}
