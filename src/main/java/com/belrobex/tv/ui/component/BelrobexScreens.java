/*
 * Lists four top-level screens, each pairing a string key with its own FocusRequester. Each
 * requester is created once, when the enum class initializes, and stays tied to its constant for
 * the life of the process.
 */
package com.belrobex.tv.ui.component;

import androidx.compose.ui.focus.FocusRequester;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BelrobexScreens {
    HOME_SCREEN("home_screen", new FocusRequester()),
    SCHEDULED_MEETING_SCREEN("scheduled_meeting_screen", new FocusRequester()),
    RECORDED_MEET_SCREEN("recorded_meet_screen", new FocusRequester()),
    SETTINGS_SCREEN("settings_screen", new FocusRequester());

    /**
     * Built once from values() in declaration order, so getEntries returns this same list on every
     * call.
     */
    private static final EnumEntries<BelrobexScreens> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final FocusRequester focusRequester;
    private final String key;

    private BelrobexScreens(String key, FocusRequester focusRequester) {
        this.key = key;
        this.focusRequester = focusRequester;
    }

    public static EnumEntries<BelrobexScreens> getEntries() {
        return $ENTRIES;
    }

    public final FocusRequester getFocusRequester() {
        return this.focusRequester;
    }

    public final String getKey() {
        return this.key;
    }
}
