/*
 * JOIN and CREATE meeting view kinds, with an EnumEntries list built once from values() and
 * returned on each getEntries call.
 */
package com.belrobex.tv.meetings.ui.activity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MeetingViewType {
    JOIN,
    CREATE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
