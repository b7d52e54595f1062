/*
 * Three-argument function object that captures an icon and a label and forwards them, with the
 * scope, composer and Integer flags, to button content. Kind 0 goes to the play/pause button and
 * any other kind to the join/leave button.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components;

import N0.l;

import com.belrobex.tv.ui.compose.component.BelrobexButtonsKt;

import app.webrtc.g_2;

import l0.x_2;

import L9.h_2;

import t0.V_2;

public final class PlayPauseButtonLambda implements h_2 {
    // Selects which button content is invoked.
    public final int kind;
    public final g_2 icon;
    public final String label;

    public PlayPauseButtonLambda(g_2 icon, String label, int kind) {
        this.kind = kind;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                // The scope is cast to x_2 here but to V_2 below, so callers must pair kind with
                // the matching scope type.
                return RecordedPlayerPlayPauseButtonKt.PlayPauseButton$lambda$5(this.icon, this.label, (x_2) scope, (l) composer, ((Integer) changed).intValue());
            default:
                return BelrobexButtonsKt.joinLeaveButtonContent$lambda$2(this.icon, this.label, (V_2) scope, (l) composer, ((Integer) changed).intValue());
        }
    }
}
