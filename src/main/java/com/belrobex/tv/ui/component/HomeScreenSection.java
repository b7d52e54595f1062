package com.belrobex.tv.ui.component;

import D9.a_2;

import R3.e_2;

public enum HomeScreenSection {
    ONGOING,
    UPCOMING,
    FREQUENT,
    RECENT,
    SCHEDULED;

    /**
     * Built once at class load from values(), which lists the constants in declaration order from
     * ONGOING to SCHEDULED.
     */
    private static final a_2 $ENTRIES = e_2.u(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
