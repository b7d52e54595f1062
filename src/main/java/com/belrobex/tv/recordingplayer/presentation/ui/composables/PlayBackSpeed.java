package com.belrobex.tv.recordingplayer.presentation.ui.composables;

import D9.a_2;

public enum PlayBackSpeed {
    Step05,
    Step10,
    Step15,
    Step20;

    /**
     * Built once from values(); getEntries returns that same object on every call.
     */
    private static final a_2 $ENTRIES = R3.e_2.u(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
