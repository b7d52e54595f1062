/*
 * A no-argument click action that forwards a captured handler and IncomingCallData to one of the
 * call card handlers or the recent-calls handler, chosen by kind.
 */
package com.belrobex.tv.ui.compose.component;

import L9.Function0;
import L9.Function1;

import com.belrobex.tv.domain.entity.IncomingCallData;

public final class IncomingCallAction implements Function0 {
    public final int kind;
    public final Function1 handler;
    public final IncomingCallData callData;

    public IncomingCallAction(Function1 handler, IncomingCallData callData, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.callData = callData;
    }

    @Override // L9.Function0
    public final Object invoke() {
        // Kinds 0 to 3 map to close, accept, reject and dismiss on the call card. Every other
        // value, negatives included, goes to onRecentCallClicked.
        switch (kind) {
            case 0: return IncomingCallCardKt.onCloseClicked(this.handler, this.callData);
            case 1: return IncomingCallCardKt.onAcceptClicked(this.handler, this.callData);
            case 2: return IncomingCallCardKt.onRejectClicked(this.handler, this.callData);
            case 3: return IncomingCallCardKt.onDismissClicked(this.handler, this.callData);
            default: return RecentCallsSectionKt.onRecentCallClicked(this.handler, this.callData);
        }
    }
}
