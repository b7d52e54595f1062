/*
 * Enumerates five profile screen pages in a fixed ordinal order; getEntries returns a typed
 * EnumEntries list created once from values().
 */
package com.belrobex.tv.ui.activity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProfileScreenPage {
    ACCOUNTS,
    PRIVACYPOLICY,
    TERMSOFSERVICE,
    ABOUNTUS,
    LOGS;

    private static final EnumEntries<ProfileScreenPage> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ProfileScreenPage> getEntries() {
        return $ENTRIES;
    }
}
