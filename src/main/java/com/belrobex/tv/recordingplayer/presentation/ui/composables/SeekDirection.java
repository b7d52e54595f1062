/*
 * Enumerates FORWARD, REWIND and NONE; getEntries returns a single EnumEntries list built once
 * from values().
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SeekDirection {
    FORWARD,
    REWIND,
    NONE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
