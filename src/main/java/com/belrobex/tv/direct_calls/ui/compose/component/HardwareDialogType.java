/*
 * Two dialog kinds, used as fixed types by the composable bodies; getEntries returns one list
 * built from values() at class load.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HardwareDialogType {
    NO_HARDWARE,
    NO_MIC_WARNING;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
