package com.belrobex.tv.ui.activity;

public enum ProfileScreenPage {
    ACCOUNTS,
    PRIVACYPOLICY,
    TERMSOFSERVICE,
    ABOUNTUS,
    LOGS;

    /**
     * Computed once from values(), so the order follows declaration: ACCOUNTS first, LOGS last.
     */
    private static final D9.a_2 $ENTRIES = R3.e_2.u(values());

    public static D9.a_2 getEntries() {
        return $ENTRIES;
    }
}
