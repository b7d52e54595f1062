/*
 * Names five home screen sections; getEntries returns one cached list built from values() in
 * declaration order.
 */
package com.belrobex.tv.ui.component;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HomeScreenSection {
    ONGOING,
    UPCOMING,
    FREQUENT,
    RECENT,
    SCHEDULED;

    private static final EnumEntries<HomeScreenSection> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<HomeScreenSection> getEntries() {
        return $ENTRIES;
    }
}
