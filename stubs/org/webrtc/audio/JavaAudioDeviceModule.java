/*
 * Stand-in for the WebRTC library's org.webrtc.audio.JavaAudioDeviceModule: the audio device
 * module with its callbacks. It records and plays nothing, so it has nothing to report or mute.
 * ZeroAudioIssueConfig and its result callback are members of the custom build the call code
 * uses: a detector of zero-level recordings, which never runs here since nothing is recorded.
 */
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH
    }

    public enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public interface AudioRecordStateCallback {
        void onWebRtcAudioRecordStart();

        void onWebRtcAudioRecordStop();
    }

    public interface AudioTrackStateCallback {
        void onWebRtcAudioTrackStart();

        void onWebRtcAudioTrackStop();
    }

    /** Told when zero-level recording made the module reinitialise, and what came after. */
    public interface ZeroAudioIssueResultCallback {
        void onReinitAudioRecord();

        void onInvalidDataAfterReinit();

        void onValidDataAfterReinit();
    }

    /**
     * Whether to watch for zero-level recording, to reinitialise recording after reinitThreshold
     * such reads, and whom to tell.
     */
    public static class ZeroAudioIssueConfig {
        public ZeroAudioIssueConfig(boolean enableAlarm, boolean reinitOnAlarm, int reinitThreshold,
                ZeroAudioIssueResultCallback callback) {
        }
    }

    /** The stand-in records and plays nothing, so the callbacks and settings have nothing to act on. */
    public static class Builder {
        private Builder() {
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            return this;
        }

        public Builder setAudioRecordStateCallback(AudioRecordStateCallback callback) {
            return this;
        }

        public Builder setAudioTrackStateCallback(AudioTrackStateCallback callback) {
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            return this;
        }

        public Builder setZeroAudioIssueConfig(ZeroAudioIssueConfig config) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    /** No audio effects run in the stand-in. */
    public static boolean isBuiltInNoiseSuppressorSupported() {
        return false;
    }

    private JavaAudioDeviceModule() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setSpeakerMute(boolean mute) {
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
    }
}
