/*
 * A two-argument composable lambda that, when invoked with a Composer and change flags, renders
 * one of three screens from captured state. kind picks the target screen. The untyped navigator
 * and logger fields are cast to suit that target, and primaryArg and secondaryArg are passed to
 * every target in that order.
 */
package com.belrobex.tv.ui.compose.component;

import L9.Function2;

import N0.Composer;
import N0.Y0_2;

import Z0.r_2;

import A3.G_2;

import com.belrobex.tv.ui.compose.screens.CodeGenerationScreenKt;
import com.belrobex.tv.ui.compose.screens.SettingScreenKt;
import com.belrobex.tv.ui.viewmodel.LoggerViewModel;

public final class NavigationScreenContent implements Function2 {
    public final int kind;
    public final Object navigator;
    public final Object logger;
    public final int primaryArg;
    public final int secondaryArg;

    /**
     * The two ints come first and kind third in this argument list, which differs from the order
     * in which the fields are assigned.
     */
    public NavigationScreenContent(int primaryArg, int secondaryArg, int kind, Object navigator, Object logger) {
        this.kind = kind;
        this.navigator = navigator;
        this.logger = logger;
        this.primaryArg = primaryArg;
        this.secondaryArg = secondaryArg;
    }

    @Override // L9.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Kind 0 needs an r_2 and a LoggerViewModel, and kind 1 an r_2 with a Y0_2 in the logger
        // slot. Any other kind needs a G_2 and a LoggerViewModel. Any other pairing throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return LogsPageKt.logsPageRecompose((r_2) this.navigator, (LoggerViewModel) this.logger, this.primaryArg, this.secondaryArg, (Composer) obj, (Integer) obj2);
            case 1:
                return CodeGenerationScreenKt.renderExpireTimer((r_2) this.navigator, (Y0_2) this.logger, this.primaryArg, this.secondaryArg, (Composer) obj, (Integer) obj2);
            default:
                return SettingScreenKt.renderSettingScreen((G_2) this.navigator, (LoggerViewModel) this.logger, this.primaryArg, this.secondaryArg, (Composer) obj, (Integer) obj2);
        }
    }
}
