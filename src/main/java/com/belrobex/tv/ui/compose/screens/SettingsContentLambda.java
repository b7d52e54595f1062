/*
 * Binds a List and a Z_2 into a one-argument callback that hands both to one of two
 * SettingScreenKt blocks, chosen by kind.
 */
package com.belrobex.tv.ui.compose.screens;

import L9.Function1;

import N0.Z_2;

import e1.d_2;
import e1.m_2;

import java.util.List;

public final class SettingsContentLambda implements Function1 {
    // Selects which settings block this lambda forwards to.
    public final int kind;
    public final List lastVisibleIndex;
    public final Z_2 stateHolder;

    public SettingsContentLambda(List list, Z_2 z_2, int i) {
        this.kind = i;
        this.lastVisibleIndex = list;
        this.stateHolder = z_2;
    }

    @Override // L9.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects a d_2 argument and every other kind expects an m_2; passing the
                // wrong type throws ClassCastException.
                return SettingScreenKt.settingsContentBlock(this.lastVisibleIndex, this.stateHolder, (d_2) obj);
            default:
                return SettingScreenKt.settingsContentScopeBlock(this.lastVisibleIndex, this.stateHolder, (m_2) obj);
        }
    }
}
