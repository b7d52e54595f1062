/*
 * Stand-in for the WebRTC library's org.webrtc.PeerConnectionFactory (the native library runs only
 * on Android devices): makes the stand-in peer connections, tracks and sources.
 */
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactory {
    public static class InitializationOptions {
        final Loggable injectableLogger;
        final Logging.Severity loggableSeverity;

        private InitializationOptions(Loggable injectableLogger, Logging.Severity loggableSeverity) {
            this.injectableLogger = injectableLogger;
            this.loggableSeverity = loggableSeverity;
        }

        public static Builder builder(Context applicationContext) {
            // The application context is dropped in this stub, unlike the library, which keeps it
            // for native initialization.
            return new Builder();
        }

        public static class Builder {
            private Loggable injectableLogger;
            private Logging.Severity loggableSeverity;

            public Builder setInjectableLogger(Loggable injectableLogger, Logging.Severity severity) {
                this.injectableLogger = injectableLogger;
                this.loggableSeverity = severity;
                return this;
            }

            /**
             * The flag is ignored here, unlike the library, where true starts its internal tracer.
             */
            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(injectableLogger, loggableSeverity);
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
    }

    public static class Builder {
        private DefaultVideoEncoderFactory videoEncoderFactory;

        private Builder() {
        }

        /** Network adapters are not used: everything stays in this process. */
        public Builder setOptions(Options options) {
            return this;
        }

        /** Nothing is recorded or played, so the module is not used. */
        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory videoEncoderFactory) {
            this.videoEncoderFactory = videoEncoderFactory;
            return this;
        }

        /**
         * The decoder factory is ignored in this stub, unlike the library, which uses it to decode
         * received video.
         */
        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory videoDecoderFactory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            // No check that initialize ran first, unlike the library, which throws
            // IllegalStateException when it did not.
            return new PeerConnectionFactory(videoEncoderFactory);
        }
    }

    private static volatile InitializationOptions initializationOptions;

    public static void initialize(InitializationOptions options) {
        // Only stores the options, unlike the library, which also loads and initializes its native
        // code here.
        initializationOptions = options;
    }

    /** Hands a message to the logger the initialization options injected, at or above its level. */
    static void log(Logging.Severity severity, String tag, String message) {
        InitializationOptions options = initializationOptions;
        if (options != null && options.injectableLogger != null
                && (options.loggableSeverity == null || severity.compareTo(options.loggableSeverity) >= 0)) {
            options.injectableLogger.onLogMessage(message, severity, tag);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private final DefaultVideoEncoderFactory videoEncoderFactory;
    private volatile boolean disposed;

    private PeerConnectionFactory(DefaultVideoEncoderFactory videoEncoderFactory) {
        this.videoEncoderFactory = videoEncoderFactory;
    }

    private void checkAlive() {
        if (disposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        checkAlive();
        boolean h264 = videoEncoderFactory != null && videoEncoderFactory.enableH264HighProfile;
        return new PeerConnection(rtcConfig, observer, h264);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkAlive();
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkAlive();
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkAlive();
        // The screencast flag is ignored in this stub.
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkAlive();
        VideoTrack track = new VideoTrack(id);
        source.tracks.add(track);
        return track;
    }

    public void dispose() {
        disposed = true;
    }
}
