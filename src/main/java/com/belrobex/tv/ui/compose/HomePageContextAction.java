/*
 * No-argument callback that captures four values and, on each call, passes them unchanged to one
 * of two handlers. Those values are an a0_2 state, an A_2 object, a HomePageViewModel and an
 * Android Context. Kind 0 selects the main navigation drawer handler, and any other kind selects
 * the incoming call overlay handler.
 */
package com.belrobex.tv.ui.compose;

import N0.a0_2;

import X9.A_2;

import android.content.Context;

import com.belrobex.tv.ui.compose.component.IncomingCallOverlayKt;
import com.belrobex.tv.ui.viewmodel.HomePageViewModel;

public final class HomePageContextAction implements L9.a_2 {
    public final int kind;
    public final a0_2 drawerState;
    public final A_2 callbacks;
    public final HomePageViewModel homePageViewModel;
    public final Context context;

    /**
     * kind is the last parameter; the other four are kept and forwarded in the same order they
     * arrive here.
     */
    public HomePageContextAction(a0_2 state, A_2 coroutineScope, HomePageViewModel homePageViewModel, Context context, int i) {
        this.kind = i;
        this.drawerState = state;
        this.callbacks = coroutineScope;
        this.homePageViewModel = homePageViewModel;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainNavigationDrawerKt.MainNavigationDrawer$lambda$6$lambda$5(this.drawerState, this.callbacks, this.homePageViewModel, this.context);
            default:
                return IncomingCallOverlayKt.IncomingCallOverlay$lambda$10$lambda$9(this.drawerState, this.callbacks, this.homePageViewModel, this.context);
        }
    }
}
