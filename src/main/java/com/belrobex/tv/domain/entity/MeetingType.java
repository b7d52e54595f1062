package com.belrobex.tv.domain.entity;

import D9.a_2;

import R3.e_2;

public enum MeetingType {
    AUDIO,
    VIDEO;

    /**
     * Built once from values(), so the entries follow declaration order: AUDIO, then VIDEO.
     */
    private static final a_2 $ENTRIES = e_2.u(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
