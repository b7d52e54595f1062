/*
 * Turns a boolean check on a captured G_2 into a no-argument callback that returns a boxed
 * Boolean.
 */
package com.belrobex.tv.ui.compose.screens;

import L9.Function0;

import x3.G_2;

public final class ScreenFlagLambda implements Function0 {
    // Selects which screen's check this lambda forwards to.
    public final int kind;
    public final G_2 owner;

    public ScreenFlagLambda(G_2 stateFlow, int i) {
        this.kind = i;
        this.owner = stateFlow;
    }

    @Override // L9.Function0
    public final Object invoke() {
        boolean result;
        // Kind 0 calls into RecordingScreenKt, and every other kind goes to ScheduledScreenKt.
        switch (this.kind) {
            case 0:
                result = RecordingScreenKt.hasRecordings$lambda$1(this.owner);
                break;
            default:
                result = ScheduledScreenKt.isLazyListScrolled$lambda$1(this.owner);
                break;
        }
        return Boolean.valueOf(result);
    }
}
