/*
 * Five connection-quality states. getEntries returns a Kotlin EnumEntries list built once from
 * values(), in declaration order.
 */
package com.zoho.cliq.direct_call_core.entity;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum NetworkQuality {
    CONNECTED, NO_INTERNET, POOR, GOOD,DISCONNECTED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
