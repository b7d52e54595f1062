/*
 * Four display states for a player control button, in declaration order.
 */
package com.belrobex.tv.recordingplayer.domain.entities;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum VideoPlayerControlsButtonState {
    NORMAL,
    HOVERED,
    HOVERABLE,
    SELECTED;

    /**
     * Built once from values() and returned unchanged by getEntries.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
