/*
 * A stateless four-argument lambda that casts its arguments and forwards them to the logs page
 * sticky header; both ints arrive boxed.
 */
package com.belrobex.tv.ui.compose.component;

import L9.Function4;

import v0.c_2;

import N0.Composer;

public final class LogsPageComposable implements Function4 {
    @Override // L9.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        return ComposableSingletons$LogsPageKt.stickyHeader((c_2) obj, (Integer) obj2, (Composer) obj3, (Integer) obj4);
    }
}
