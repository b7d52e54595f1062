/*
 * Lists nine call events, each holding a string value equal to its own constant name and read
 * through getValue; getEntries returns one entries list built from values() when the class loads
 * and reused on every call.
 */
package com.belrobex.tv.data.entity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WMSOperation {
    CALL_HISTORY_DELETED("CALL_HISTORY_DELETED"),
    CALL_END("CALL_END"),
    CALL_DECLINED("CALL_DECLINED"),
    CALL_REQUESTED("CALL_REQUESTED"),
    CALL_ANSWERED("CALL_ANSWERED"),
    CALL_MISSED("CALL_MISSED"),
    CALL_CANCELED("CALL_CANCELED"),
    CLEAR_ALL_CALL_HISTORY("CLEAR_ALL_CALL_HISTORY"),
    CALL_RECEIVED("CALL_RECEIVED");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private WMSOperation(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
