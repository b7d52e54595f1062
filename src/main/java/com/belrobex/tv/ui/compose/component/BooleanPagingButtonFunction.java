/*
 * One-argument callback that holds an enabled flag and a kind code. invoke casts its argument to
 * m_2 and passes it, together with the flag, to a paging indicator handler (kinds 0 and 1) or a TV
 * button handler (kind 2, kind 3, or any other value).
 */
package com.belrobex.tv.ui.compose.component;

import L9.e_2;

import e1.m_2;

public final class BooleanPagingButtonFunction implements e_2 {
    public final int kind;
    public final boolean enabled;

    public BooleanPagingButtonFunction(boolean z, int i) {
        this.kind = i;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PagingIndicatorKt.PreviousButton$lambda$1(this.enabled, (m_2) obj);
            case 1:
                return PagingIndicatorKt.NextButton$lambda$1(this.enabled, (m_2) obj);
            case 2:
                return TvButtonKt.TvButtonContent$lambda$3(this.enabled, (m_2) obj);
            case 3:
                return TvButtonKt.TvButtonContent$lambda$10(this.enabled, (m_2) obj);
            // Negative and out-of-range kinds also land here, on the icon button handler.
            default:
                return TvButtonKt.TvIconButtonContent$lambda$2(this.enabled, (m_2) obj);
        }
    }
}
