/*
 * Packages a HomePageViewModel, a Context, two a0_2 values and a Y0_2 into a three-argument
 * callback that forwards to one of two HomeScreenKt section builders. The constructor used decides
 * kind, so the builder is fixed for each instance. Both builders receive the captured values in
 * the same order, followed by the three call arguments.
 */
package com.belrobex.tv.ui.compose.screens;

import L9.Function3;

import N0.Composer;
import N0.Y0_2;
import N0.a0_2;

import android.content.Context;

import com.belrobex.tv.ui.viewmodel.HomePageViewModel;

import app.serialization.w_2;

public final class HomeContentLambda implements Function3 {
    // Selects which section builder this lambda forwards to.
    public final int kind;
    public final Context context;
    public final Y0_2 focusState$delegate;
    public final a0_2 listState$delegate;
    public final HomePageViewModel viewModel;
    public final a0_2 webrtcManager$delegate;

    /**
     * This is the kind 0 constructor. The two constructors differ only in where the Context
     * parameter sits, so overload resolution on that position is what picks the builder.
     */
    public HomeContentLambda(HomePageViewModel homePageViewModel, Context context, a0_2 state, a0_2 state2, Y0_2 y0_2) {
        this.kind = 0;
        this.viewModel = homePageViewModel;
        this.context = context;
        this.listState$delegate = state;
        this.webrtcManager$delegate = state2;
        this.focusState$delegate = y0_2;
    }

    @Override // L9.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // The three arguments are cast to w_2, Composer and Integer. Arguments of other
                // types throw ClassCastException, and a null third argument fails on intValue.
                return HomeScreenKt.buildScheduledMeetingSection$lambda$7(this.viewModel, this.listState$delegate, this.context, this.webrtcManager$delegate, this.focusState$delegate, (w_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return HomeScreenKt.buildFrequentContactsSection$lambda$0(this.viewModel, this.listState$delegate, this.context, this.webrtcManager$delegate, this.focusState$delegate, (w_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }

    /**
     * This is the kind 1 constructor, which routes to buildFrequentContactsSection$lambda$0; here
     * the Context comes third instead of second.
     */
    public HomeContentLambda(HomePageViewModel homePageViewModel, a0_2 state, Context context, a0_2 state2, Y0_2 y0_2) {
        this.kind = 1;
        this.viewModel = homePageViewModel;
        this.listState$delegate = state;
        this.context = context;
        this.webrtcManager$delegate = state2;
        this.focusState$delegate = y0_2;
    }
}
