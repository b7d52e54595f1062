package com.zoho.cliq.direct_call_core.util;

/**
 * Central location for WebRTC identifiers.
 */
public final class Constants {

    /** Stream id of the local audio/video stream. */
    public static final String AV_STREAM_ID = "AV_Call_Stream_Id";
    /** Stream id of the local screen-share stream. */
    public static final String SCREEN_STREAM_ID = "AV_Call_Screen_Share_Stream_Id";

    /** Track id of the local audio track. */
    public static final String AUDIO_TRACK_ID = "AVcall_local_audio_track";
    /** Track id of the local video track. */
    public static final String VIDEO_TRACK_ID = "AVcall_local_video_track";
    /** Track id of the local screen-share track. */
    public static final String SCREEN_TRACK_ID = "AVcall_local_screen_track";

    /**
     * Single shared instance for Kotlin-style access. The fields are compile-time String
     * constants, so Java callers copy the values in at compile time and must be recompiled when a
     * value changes.
     */
    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }
}
