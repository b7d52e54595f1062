/*
 * Lists the two operation kinds used when sending messages. getEntries returns a Kotlin
 * EnumEntries list that is built once from values().
 */
package com.zoho.cliq.direct_call_core.datasource.remote;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Operation types for WMS message sending.
 */
public enum WMSOperations {
    ON_MESSAGE,
    
    ON_CUSTOM_MESSAGE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
