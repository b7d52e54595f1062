/*
 * Two drawer body kinds, NO_SOURCE and INTERNAL_AUDIO_VIDEO, with their entries exposed as a
 * cached EnumEntries list.
 */
package com.belrobex.tv.meetings.ui.compose;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DrawerBodyType {
    NO_SOURCE,
    INTERNAL_AUDIO_VIDEO;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
