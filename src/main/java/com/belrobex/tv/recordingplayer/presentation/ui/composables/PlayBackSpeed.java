/*
 * Lists four playback speed steps in declaration order; getEntries returns one shared EnumEntries
 * built once from values().
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlayBackSpeed {
    Step05,
    Step10,
    Step15,
    Step20;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
