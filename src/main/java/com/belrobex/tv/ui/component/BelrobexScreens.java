package com.belrobex.tv.ui.component;

import D9.a_2;

import R3.e_2;

import e1.t_2;

/**
 * Each screen pairs a fixed string key with its own focus requester, created once per constant and
 * shared by every caller of getFocusRequester.
 */
public enum BelrobexScreens {
    HOME_SCREEN("home_screen", new t_2()),
    SCHEDULED_MEETING_SCREEN("scheduled_meeting_screen", new t_2()),
    RECORDED_MEET_SCREEN("recorded_meet_screen", new t_2()),
    SETTINGS_SCREEN("settings_screen", new t_2());

    /**
     * Built once at class initialisation from values(), so getEntries returns the same object on
     * every call.
     */
    private static final a_2 $ENTRIES = e_2.u(values());
    private final t_2 focusRequester;
    private final String key;

    private BelrobexScreens(String key, t_2 focusRequester) {
        this.key = key;
        this.focusRequester = focusRequester;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public final t_2 getFocusRequester() {
        return this.focusRequester;
    }

    public final String getKey() {
        return this.key;
    }
}
