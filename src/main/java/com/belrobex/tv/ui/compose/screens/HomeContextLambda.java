/*
 * Captures ten values at construction. When called with one z_2 argument, it passes all ten, plus
 * that argument, to HomeScreenKt.populateHomeColumn$lambda$142 in a fixed order.
 */
package com.belrobex.tv.ui.compose.screens;

import L9.Function1;

import N0.Y0_2;
import N0.a0_2;

import android.content.Context;

import com.belrobex.tv.ui.viewmodel.HomePageViewModel;

import app.serialization.z_2;

public final class HomeContextLambda implements Function1 {
    public final Context context;
    public final Y0_2 datastore;
    public final a0_2 database;
    public final Y0_2 filterState;
    public final a0_2 imageLoader;
    public final Y0_2 inviteManager;
    public final Y0_2 itemsState;
    public final Y0_2 sortState;
    public final HomePageViewModel viewModel;
    public final a0_2 webrtcManager;

    /**
     * Four parameters typed a0_2 are stored in Y0_2 fields. This compiles only because a0_2 is
     * assignable to Y0_2, and the fields still reference the same a0_2 objects.
     */
    public HomeContextLambda(HomePageViewModel homePageViewModel, Y0_2 datastore, a0_2 database, a0_2 imageLoader, a0_2 webrtcManager, a0_2 inviteManager, a0_2 itemsState, a0_2 filterState, a0_2 sortState, Context context) {
        this.viewModel = homePageViewModel;
        this.datastore = datastore;
        this.database = database;
        this.imageLoader = imageLoader;
        this.webrtcManager = webrtcManager;
        this.inviteManager = inviteManager;
        this.itemsState = itemsState;
        this.filterState = filterState;
        this.sortState = sortState;
        this.context = context;
    }

    @Override // L9.Function1
    public final Object invoke(Object obj) {
        // The argument order here must match the target's parameter list. Swapping two values of
        // the same type, such as filterState and sortState, would still compile but would pass the
        // wrong state.
        return HomeScreenKt.populateHomeColumn$lambda$142(this.viewModel, this.datastore, this.database, this.imageLoader, this.webrtcManager, this.inviteManager, this.itemsState, this.filterState, this.sortState, this.context, (z_2) obj);
    }
}
