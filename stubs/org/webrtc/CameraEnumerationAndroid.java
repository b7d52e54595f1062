/*
 * Stand-in for the WebRTC library's org.webrtc.CameraEnumerationAndroid: a camera's capture
 * formats and the choice of the format closest to what a track asks for.
 */
package org.webrtc;

import java.util.List;

public class CameraEnumerationAndroid {
    public static class CaptureFormat {
        /** Frame rates times 1000, as camera2 and the enumerators report them. */
        public static class FramerateRange {
            public int min;
            public int max;

            public FramerateRange(int min, int max) {
                this.min = min;
                this.max = max;
            }

            @Override
            public String toString() {
                return "[" + (min / 1000.0f) + ":" + (max / 1000.0f) + "]";
            }
        }

        public final int width;
        public final int height;
        public final FramerateRange framerate;

        public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
            this.width = width;
            this.height = height;
            this.framerate = new FramerateRange(minFramerate, maxFramerate);
        }

        @Override
        public String toString() {
            return width + "x" + height + "@" + framerate;
        }
    }

    /**
     * The range that holds the requested rate, the one nearest to it otherwise; among equals, the
     * one with the lowest minimum, which lets the camera lower its rate in dim light.
     */
    public static CaptureFormat.FramerateRange getClosestSupportedFramerateRange(
            List<CaptureFormat.FramerateRange> supportedFramerates, int requestedFps) {
        int wanted = requestedFps * 1000;
        CaptureFormat.FramerateRange best = null;
        long bestScore = Long.MAX_VALUE;
        for (CaptureFormat.FramerateRange range : supportedFramerates) {
            long outside = wanted < range.min ? range.min - wanted : wanted > range.max ? wanted - range.max : 0;
            long score = outside * 1_000_000L + range.min;
            if (score < bestScore) {
                bestScore = score;
                best = range;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("No supported frame rates");
        }
        return best;
    }

    /** The size whose width and height differ least, in sum, from the requested ones. */
    public static Size getClosestSupportedSize(List<Size> supportedSizes, int requestedWidth, int requestedHeight) {
        Size best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Size size : supportedSizes) {
            int distance = Math.abs(requestedWidth - size.width) + Math.abs(requestedHeight - size.height);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = size;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("No supported sizes");
        }
        return best;
    }
}
