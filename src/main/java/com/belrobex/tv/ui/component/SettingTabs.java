/*
 * Lists five settings tabs, each with a string key and a FocusRequester. The requester is created
 * once when the enum initializes and is shared by every use of that constant.
 */
package com.belrobex.tv.ui.component;

import androidx.compose.ui.focus.FocusRequester;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingTabs {
    ACCOUNTS("accounts", new FocusRequester()),
    PRIVACY_POLICY("privacy_policy", new FocusRequester()),
    TERMS_OF_SERVICE("terms_of_service", new FocusRequester()),
    ABOUT_US("about_us", new FocusRequester()),
    LOGS("logs", new FocusRequester());

    /**
     * Cached once from values(), so the order matches the declarations from ACCOUNTS to LOGS and
     * never changes at runtime.
     */
    private static final EnumEntries<SettingTabs> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final FocusRequester focusRequester;
    private final String key;

    private SettingTabs(String key, FocusRequester focusRequester) {
        this.key = key;
        this.focusRequester = focusRequester;
    }

    public static EnumEntries<SettingTabs> getEntries() {
        return $ENTRIES;
    }

    public final FocusRequester getFocusRequester() {
        return this.focusRequester;
    }

    public final String getKey() {
        return this.key;
    }
}
