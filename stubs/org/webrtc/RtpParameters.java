/*
 * Stand-in for the WebRTC library's org.webrtc.RtpParameters: the encodings of a sender.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    public static class Encoding {
        public Integer numTemporalLayers;
    }

    public final List<Encoding> encodings = new ArrayList<>();
}
