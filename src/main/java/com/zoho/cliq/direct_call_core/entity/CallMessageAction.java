/*
 * Names the signalling actions of a direct call. Each constant carries a string value that equals
 * its own name, so getValue() and name() return the same text. getEntries returns a Kotlin
 * EnumEntries list built once from values(), in declaration order.
 */
package com.zoho.cliq.direct_call_core.entity;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum CallMessageAction {

    CALL_REQUESTED("CALL_REQUESTED"),

    CALL_RECEIVED("CALL_RECEIVED"),

    OFFER_SDP("OFFER_SDP"),

    CALL_ANSWERED("CALL_ANSWERED"),

    ANSWER_SDP("ANSWER_SDP"),

    CALL_DECLINED("CALL_DECLINED"),

    CALL_END("CALL_END"),

    ICE_CANDIDATE("ICE_CANDIDATE"),

    CALL_CANCELED("CALL_CANCELED"),

    CALL_HOLD("CALL_HOLD"),

    CALL_MISSED("CALL_MISSED"),

    CALL_MISSED_ON_BUSY("CALL_MISSED_ON_BUSY"),

    CALL_NO_RESPONSE("CALL_NO_RESPONSE"),

    MEDIA_SETTING("MEDIA_SETTING"),

    CALL_CONNECTED("CALL_CONNECTED"),

    RENEGOTIATE("RENEGOTIATE"),

    CALL_MIGRATING("CALL_MIGRATING"),

    CALL_MIGRATED("CALL_MIGRATED"),

    CALL_ANSWERED_ACK("CALL_ANSWERED_ACK"),
    
    CALL_HANDOFF_IN_PROGRESS("CALL_HANDOFF_IN_PROGRESS");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Stored text of the action, which stays fixed if a constant is renamed, unlike name().
     */
    private final String value;

    CallMessageAction(String value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return value;
    }
}
