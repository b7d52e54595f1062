package com.belrobex.tv.recordingplayer.domain.entities;

import D9.a_2;

import R3.e_2;

public enum VideoPlayerControlsButtonState {
    NORMAL,
    HOVERED,
    HOVERABLE,
    SELECTED;

    /**
     * Built once from values() when the class loads, so new constants appear here without further
     * changes.
     */
    private static final a_2 entries = e_2.u(values());

    public static a_2 getEntries() {
        return entries;
    }
}
