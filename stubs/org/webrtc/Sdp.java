/*
 * Part of the stand-in for the WebRTC library (org.webrtc): reads the parts of an SDP text that the
 * stand-in peer connection uses (ICE credentials, media sections, their mids, directions, msids,
 * ssrcs, codecs and candidates).
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

final class Sdp {
    static final class Section {
        final String kind;
        final List<String> payloadTypes = new ArrayList<>();
        final List<String> attributes = new ArrayList<>();

        Section(String mLine) {
            String[] parts = mLine.substring(2).trim().split("\\s+");
            kind = parts[0];
            for (int i = 3; i < parts.length; i++) {
                payloadTypes.add(parts[i]);
            }
        }

        /** The value of the first "a=name:value" line, or null. */
        String attribute(String name) {
            for (String a : attributes) {
                if (a.startsWith(name + ":")) {
                    return a.substring(name.length() + 1).trim();
                }
            }
            return null;
        }

        List<String> attributes(String name) {
            List<String> values = new ArrayList<>();
            for (String a : attributes) {
                if (a.startsWith(name + ":")) {
                    values.add(a.substring(name.length() + 1).trim());
                }
            }
            return values;
        }

        String mid() {
            return attribute("mid");
        }

        /** sendrecv, sendonly, recvonly or inactive, as written (sendrecv when absent). */
        String direction() {
            for (String d : new String[] {"sendrecv", "sendonly", "recvonly", "inactive"}) {
                if (attributes.contains(d)) {
                    return d;
                }
            }
            return "sendrecv";
        }

        /** Stream id and track id of the "a=msid:" line, or null. */
        String[] msid() {
            String msid = attribute("msid");
            if (msid == null) {
                return null;
            }
            String[] parts = msid.split("\\s+");
            return new String[] {parts[0], parts.length > 1 ? parts[1] : parts[0]};
        }

        long ssrc() {
            String ssrc = attribute("ssrc");
            if (ssrc == null) {
                return 0;
            }
            try {
                return Long.parseLong(ssrc.split("\\s+")[0]);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Codec name, as in "opus/48000/2", of a payload type, or null. */
        String codec(String payloadType) {
            for (String rtpmap : attributes("rtpmap")) {
                String[] parts = rtpmap.split("\\s+", 2);
                if (parts.length == 2 && parts[0].equals(payloadType)) {
                    return parts[1];
                }
            }
            return null;
        }
    }

    final List<String> sessionAttributes = new ArrayList<>();
    final List<Section> sections = new ArrayList<>();

    Sdp(String text) {
        Section current = null;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("m=")) {
                current = new Section(line);
                sections.add(current);
            } else if (line.startsWith("a=")) {
                (current == null ? sessionAttributes : current.attributes).add(line.substring(2));
            }
        }
    }

    /** The ICE user fragment, from the session or the first section that gives one. */
    String iceUfrag() {
        for (String a : sessionAttributes) {
            if (a.startsWith("ice-ufrag:")) {
                return a.substring("ice-ufrag:".length()).trim();
            }
        }
        for (Section section : sections) {
            String ufrag = section.attribute("ice-ufrag");
            if (ufrag != null) {
                return ufrag;
            }
        }
        return null;
    }
}
