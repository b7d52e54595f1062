/*
 * No-argument function object that hands its captured action to a handler chosen by kind. Kind 0
 * runs the settings item click, kind 1 the playback drawer close, and any other value the playback
 * drawer click.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components;

import L9.a_2;

public final class ComponentSupplierLambda implements a_2 {
    // Selects which handler runs the action.
    public final int kind;
    public final a_2 action;

    public ComponentSupplierLambda(int kind, a_2 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SettingsItemKt$SettingsItem$1$1.runClick(this.action);
            case 1:
                return SettingsItemPlaybackDrawerBodyKt.runCloseAction(this.action);
            default:
                return SettingsItemPlaybackDrawerBodyKt.runClickAction(this.action);
        }
    }
}
