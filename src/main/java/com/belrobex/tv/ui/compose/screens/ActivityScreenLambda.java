/*
 * Wraps a G_2 and an Activity as a no-argument callback whose kind picks one of three screen
 * helpers. The kind is fixed at construction and read on every invoke.
 */
package com.belrobex.tv.ui.compose.screens;

import L9.Function0;

import A3.G_2;

import android.app.Activity;

public final class ActivityScreenLambda implements Function0 {
    // Selects which screen function this lambda forwards to.
    public final int kind;
    public final Activity activity;
    public final G_2 owner;

    public ActivityScreenLambda(G_2 navHostController, Activity activity, int i) {
        this.kind = i;
        this.owner = navHostController;
        this.activity = activity;
    }

    @Override // L9.Function0
    public final Object invoke() {
        // Only 0 and 1 are matched explicitly, so any other kind, such as 2 or -1, falls through
        // to the ScheduledScreenKt branch.
        switch (this.kind) {
            case 0:
                return HomeScreenKt.InjectDexObserverHandler$lambda$17(this.owner, this.activity);
            case 1:
                return RecordingScreenKt.registerActivityResultCallback$lambda$8(this.owner, this.activity);
            default:
                return ScheduledScreenKt.clearActivityResultCallback$lambda$0(this.owner, this.activity);
        }
    }
}
