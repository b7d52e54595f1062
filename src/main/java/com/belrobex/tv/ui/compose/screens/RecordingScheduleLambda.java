/*
 * Adapts a four-argument callback to one of two list item builders, one for recordings and one for
 * scheduled meetings. The constructor chosen sets kind and also fixes the concrete types held in
 * the broadly typed host and viewModelStore fields. Invoke casts those fields back before
 * forwarding them with the y_2 item, an int, a Composer and another int.
 */
package com.belrobex.tv.ui.compose.screens;

import N0.Composer;
import N0.Y0_2;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.l0_2;

import com.belrobex.tv.ui.viewmodel.HomePageViewModel;
import com.belrobex.tv.ui.viewmodel.RecordingsViewModel;
import com.belrobex.tv.ui.viewmodel.ScheduleMeetingViewModel;

import x3.y_2;

import L9.Function4;

public final class RecordingScheduleLambda implements Function4 {
    // Selects which list item content this lambda forwards to.
    public final int kind;
    /**
     * Holds an Activity when kind is 0 and a HomePageViewModel when kind is 1.
     */
    public final Object host;
    public final Context scopeProvider;
    public final Y0_2 stateHolder;
    /**
     * Holds a RecordingsViewModel or a ScheduleMeetingViewModel depending on kind; both are stored
     * as l0_2, so both must be assignable to it.
     */
    public final l0_2 viewModelStore;

    public RecordingScheduleLambda(Y0_2 y0_2, Context context, Activity activity, RecordingsViewModel recordingsViewModel) {
        this.kind = 0;
        this.stateHolder = y0_2;
        this.scopeProvider = context;
        this.host = activity;
        this.viewModelStore = recordingsViewModel;
    }

    @Override // L9.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.kind) {
            case 0:
                // These casts match because kind and the stored types are set together by the same
                // constructor and are final afterward.
                return RecordingScreenKt.recordingListItemContent(this.stateHolder, this.scopeProvider, (Activity) this.host, (RecordingsViewModel) this.viewModelStore, (y_2) obj, ((Integer) obj2).intValue(), (Composer) obj3, ((Integer) obj4).intValue());
            default:
                return ScheduledScreenKt.scheduleMeetingListContent$lambda$57(this.stateHolder, (HomePageViewModel) this.host, this.scopeProvider, (ScheduleMeetingViewModel) this.viewModelStore, (y_2) obj, ((Integer) obj2).intValue(), (Composer) obj3, ((Integer) obj4).intValue());
        }
    }

    /**
     * The kind 1 constructor stores a HomePageViewModel as host and a ScheduleMeetingViewModel as
     * viewModelStore.
     */
    public RecordingScheduleLambda(Y0_2 y0_2, HomePageViewModel homePageViewModel, Context context, ScheduleMeetingViewModel scheduleMeetingViewModel) {
        this.kind = 1;
        this.stateHolder = y0_2;
        this.host = homePageViewModel;
        this.scopeProvider = context;
        this.viewModelStore = scheduleMeetingViewModel;
    }
}
