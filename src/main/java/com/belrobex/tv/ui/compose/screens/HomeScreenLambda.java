/*
 * Holds a HomePageViewModel and six state holders. When called with no arguments, it returns
 * whatever HomeScreenKt.isHomeEmpty$lambda$18 computes from them.
 */
package com.belrobex.tv.ui.compose.screens;

import L9.Function0;

import N0.Y0_2;
import N0.a0_2;

import com.belrobex.tv.ui.viewmodel.HomePageViewModel;

public final class HomeScreenLambda implements Function0 {
    public final Y0_2 datastore$delegate;
    public final Y0_2 footerState$delegate;
    public final Y0_2 headerState$delegate;
    public final HomePageViewModel viewModel;
    public final Y0_2 webrtcManager$delegate;
    public final Y0_2 bodyState$delegate;
    public final Y0_2 overlayState$delegate;

    /**
     * All six a0_2 arguments land in Y0_2 fields, which relies on a0_2 being assignable to Y0_2.
     * Only their position decides which field each one fills.
     */
    public HomeScreenLambda(HomePageViewModel homePageViewModel, a0_2 state, a0_2 state2, a0_2 state3, a0_2 state4, a0_2 state5, a0_2 state6) {
        this.viewModel = homePageViewModel;
        this.datastore$delegate = state;
        this.webrtcManager$delegate = state2;
        this.headerState$delegate = state3;
        this.footerState$delegate = state4;
        this.bodyState$delegate = state5;
        this.overlayState$delegate = state6;
    }

    @Override // L9.Function0
    public final Object invoke() {
        // The result is returned as Object without change, so any boxing or null comes from the
        // target.
        return HomeScreenKt.isHomeEmpty$lambda$18(this.viewModel, this.datastore$delegate, this.webrtcManager$delegate, this.headerState$delegate, this.footerState$delegate, this.bodyState$delegate, this.overlayState$delegate);
    }
}
