/*
 * Enumerates HOLD, TAP and IDLE in that ordinal order; getEntries returns the EnumEntries list
 * created once from values().
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SeekType {
    HOLD,
    TAP,
    IDLE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
