package com.belrobex.tv.ui.component;

import D9.a_2;

import R3.e_2;

import e1.t_2;

/**
 * Each tab pairs a fixed string key with its own focus requester, created once per constant and
 * shared by every caller of getFocusRequester.
 */
public enum SettingTabs {
    ACCOUNTS("accounts", new t_2()),
    PRIVACY_POLICY("privacy_policy", new t_2()),
    TERMS_OF_SERVICE("terms_of_service", new t_2()),
    ABOUT_US("about_us", new t_2()),
    LOGS("logs", new t_2());

    /**
     * Built once at class initialisation from values(), so getEntries returns the same object on
     * every call.
     */
    private static final a_2 $ENTRIES = e_2.u(values());
    private final t_2 focusRequester;
    private final String key;

    private SettingTabs(String key, t_2 focusRequester) {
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
