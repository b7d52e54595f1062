package com.belrobex.tv.recordingplayer.presentation.ui.composables;

import D9.a_2;

public enum SeekDirection {
    FORWARD,
    REWIND,
    NONE;

    /**
     * Created once at class initialization; getEntries never rebuilds it, only returns it.
     */
    private static final a_2 $ENTRIES = R3.e_2.u(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
