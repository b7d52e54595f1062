/*
 * One-argument function object that passes its captured target and the incoming value, cast to
 * w_2, to a focus or checked-state handler chosen by kind.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components;

import L9.e_2;

import N0.a0_2;

import e1.w_2;

public final class ComponentValueLambda implements e_2 {
    // Selects which handler receives the value.
    public final int kind;
    public final Object target;

    public ComponentValueLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 need an a0_2 target and any other kind needs an e_2, or the cast
                // throws.
                return SettingsItemKt$SettingsItem$1$1.updateFocus((a0_2) this.target, (w_2) value);
            case 1:
                return DrawerCloseButtonKt.updateCheckedState((a0_2) this.target, (w_2) value);
            default:
                return RecordedPlayerSeekBarKt.onSeekBarFocusChanged((e_2) this.target, (w_2) value);
        }
    }
}
