package com.belrobex.tv.recordingplayer.presentation.ui.composables;

import D9.a_2;

public enum SeekType {
    HOLD,
    TAP,
    IDLE;

    /**
     * Built a single time from values(), so every getEntries call shares this instance.
     */
    private static final a_2 $ENTRIES = R3.e_2.u(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
