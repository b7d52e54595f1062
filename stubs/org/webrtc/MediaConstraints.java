/*
 * Stand-in for the WebRTC library's org.webrtc.MediaConstraints: key/value pairs; the stand-in
 * peer connection reads OfferToReceiveAudio / OfferToReceiveVideo from them.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return key + ": " + value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    /** True when a mandatory or optional pair sets key to "true". */
    boolean isTrue(String key) {
        List<KeyValuePair> all = new ArrayList<>(mandatory);
        all.addAll(optional);
        for (KeyValuePair pair : all) {
            if (pair.key.equals(key)) {
                return "true".equalsIgnoreCase(pair.value);
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "mandatory: " + mandatory + ", optional: " + optional;
    }
}
