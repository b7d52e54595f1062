/*
 * Lists the two meeting kinds, audio and video.
 */
package com.belrobex.tv.domain.entity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MeetingType {
    AUDIO,
    VIDEO;

    /**
     * Built once, from values(), when the class is initialised, so getEntries returns the same
     * list object on every call, in declaration order.
     */
    private static final EnumEntries<MeetingType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MeetingType> getEntries() {
        return $ENTRIES;
    }
}
