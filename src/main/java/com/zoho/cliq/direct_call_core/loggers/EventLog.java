package com.zoho.cliq.direct_call_core.loggers;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Enum representing various event types for call diagnostics and logging.
 */
public enum EventLog {

    /**
     * Zero audio level detected, read restart initiated (recovery process started)
     */
    ZERO_AUDIO_LEVEL_READ_RESTART("ZERO_AUDIO_LEVEL_READ_RESTART"),
    
    /**
     * Zero audio level identified for entire call duration (long-term issue)
     */
    ZERO_AUDIO_LEVEL_IDENTIFIED_ENTIRE_CALL("ZERO_AUDIO_LEVEL_IDENTIFIED_ENTIRE_CALL"),
    
    /**
     * Zero audio level read restart completed with valid data restored
     */
    ZERO_AUDIO_LEVEL_READ_RESTART_VALID_DATA("ZERO_AUDIO_LEVEL_READ_RESTART_VALID_DATA"),
    
    /**
     * Zero audio level read restart completed but data still invalid
     */
    ZERO_AUDIO_LEVEL_READ_RESTART_INVALID_DATA("ZERO_AUDIO_LEVEL_READ_RESTART_INVALID_DATA"),
    
    /**
     * Zero audio level read restart not available
     */
    ZERO_AUDIO_LEVEL_READ_RESTART_NA("ZERO_AUDIO_LEVEL_READ_RESTART_NA"),
    
    /**
     * Zero audio forced reconnection triggered
     */
    ZERO_AUDIO_FORCED_RECONNECTION_TRIGGERED("ZERO_AUDIO_FORCED_RECONNECTION_TRIGGERED"),
    
    /**
     * Zero audio forced reconnection process completed
     */
    ZERO_AUDIO_FORCED_RECONNECTION_DONE("ZERO_AUDIO_FORCED_RECONNECTION_DONE"),
    
    /**
     * Zero audio forced reconnection succeeded (audio data valid)
     */
    ZERO_AUDIO_FORCED_RECONNECTION_SUCCESS("ZERO_AUDIO_FORCED_RECONNECTION_SUCCESS"),
    
    /**
     * Zero audio forced reconnection failed (audio data still invalid)
     */
    ZERO_AUDIO_FORCED_RECONNECTION_FAILED("ZERO_AUDIO_FORCED_RECONNECTION_FAILED"),
    
    /**
     * Zero audio forced reconnection not applicable
     */
    ZERO_AUDIO_FORCED_RECONNECTION_NA("ZERO_AUDIO_FORCED_RECONNECTION_NA"),
    
    /**
     * Zero audio level detected when Bluetooth is connected
     */
    ZERO_AUDIO_LEVEL_BLUETOOTH_CONNECTED("ZERO_AUDIO_LEVEL_BLUETOOTH_CONNECTED"),

    /**
     * Reconnected on disconnect
     */
    RECONNECTED_ON_DISCONNECT("RECONNECTED_ON_DISCONNECT"),

    /**
     * Auto connected on disconnect
     */
    AUTO_CONNECTED_ON_DISCONNECT("AUTO_CONNECTED_ON_DISCONNECT"),

    /**
     * Reconnected after failed connection
     */
    RECONNECTED_ON_FAILED("RECONNECTED_ON_FAILED"),

    /**
     * Auto completed while checking
     */
    AUTO_COMPLETED_ON_CHECKING("AUTO_COMPLETED_ON_CHECKING"),

    /**
     * Level 1 optimization 
     */
    LEVEL_1_OPTIMIZATION("LEVEL_1_OPTIMIZATION"),

    /**
     * Level 2 optimization 
     */
    LEVEL_2_OPTIMIZATION("LEVEL_2_OPTIMIZATION"),

    /**
     * Level 3 optimization 
     */
    LEVEL_3_OPTIMIZATION("LEVEL_3_OPTIMIZATION"),

    /**
     * Level 4 optimization 
     */
    LEVEL_4_OPTIMIZATION("LEVEL_4_OPTIMIZATION"),
    
    // ===== Connection and Network Events =====
    /**
     * Call not connected - IPv4 not available
     */
    CALL_NOT_CONNECTED_IPV4_NOT_AVAILABLE("CALL_NOT_CONNECTED_IPV4_NOT_AVAILABLE"),
    
    /**
     * IPv4 not available
     */
    IPV4_NOT_AVAILABLE("IPV4_NOT_AVAILABLE"),
    
    /**
     * Call received request time
     */
    CALL_RECIEVED_REQ_TIME("CALL_RECIEVED_REQ_TIME"),
    
    // ===== Network Configuration Events =====
    /**
     * ICE_CANDIDATE_SRFLX
     */
    ICE_CANDIDATE_SRFLX("ICE_CANDIDATE_SRFLX"),
    
    /**
     * ICE_CANDIDATE_RELAY
     */
    ICE_CANDIDATE_RELAY("ICE_CANDIDATE_RELAY"),
    
    /**
     * ICE_CANDIDATE_HOST
     */
    ICE_CANDIDATE_HOST("ICE_CANDIDATE_HOST"),
    
    /**
     * Last add candidate description
     */
    LAST_ADD_CANDIDATE("LAST_ADD_CANDIDATE"),
    
    /**
     * First add candidate description
     */
    FIRST_ADD_CANDIDATE("FIRST_ADD_CANDIDATE"),
    
    /**
     * Details of the first ICE candidate
     */
    FIRST_ICE_CANDIDATE("FIRST_ICE_CANDIDATE"),
    
    /**
     * Details of the last ICE candidate
     */
    LAST_ICE_CANDIDATE("LAST_ICE_CANDIDATE"),
    
    // ===== WebRTC Statistics Events =====
    /**
     * Total packets sent count
     */
    TOTAL_PACKETS_SENT("TOTAL_PACKETS_SENT"),
    
    /**
     * Total packets lost count
     */
    TOTAL_PACKETS_LOST("TOTAL_PACKETS_LOST"),
    
    /**
     * Total packets received count
     */
    TOTAL_PACKETS_RECEIVED("TOTAL_PACKETS_RECEIVED"),
    
    /**
     * Answer call request time
     */
    ANSWER_CALL_REQ_TIME("ANSWER_CALL_REQ_TIME"),
    
    // ===== RTT and Quality Metrics =====
    /**
     * Average RTT
     */
    AVG_RTT("AVG_RTT"),
    
    /**
     * Network poor during the call
     */
    NETWORK_POOR("NETWORK_POOR"),
    
    /**
     * Average WMS RTT
     */
    AVG_WMS_RTT("AVG_WMS_RTT"),
    
    /**
     * Poor WMS RTT
     */
    WMS_RTT_POOR("WMS_RTT_POOR"),
    
    /**
     * RTT at call start
     */
    RTT_CALL_START("RTT_CALL_START");
    
    /**
     * Built once from values() when the class loads and keeps the order listed above. getEntries
     * returns this same instance on every call, whereas each values() call returns a new array
     * copy.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * String recorded for this event. Every constant passes its own name, so key equals name(). A
     * renamed constant keeps its old key only if the string argument is left unchanged, and two
     * constants could share a key if the same literal were passed twice.
     */
    private final String key;
    
    /**
     * Runs once per constant during class initialisation; key is final, so it cannot change
     * afterwards.
     */
    EventLog(String key) {
        this.key = key;
    }

    /**
     * Returns the shared list built above, not a fresh copy.
     */
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
    
    /**
     * Get the string key of this event
     */
    public final String getKey() {
        // Never null, since every constant supplies a string literal.
        return key;
    }
}
