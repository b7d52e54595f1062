/*
 * Two-argument function object that captures five values and, by kind, passes them with a composer
 * and Integer flags to the playback drawer body (0), the search contact content (1) or the main
 * navigation content (any other). What each field must hold depends on kind, since invoke casts it
 * to that branch's parameter type.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components;

import A3.G_2;

import K0.s_2;

import L9.a_2;
import L9.e_2;
import L9.g_2;

import N0.Y0_2;
import N0.a0_2;
import N0.l;

import com.belrobex.tv.recordingplayer.presentation.ui.composables.PlayBackSpeed;
import com.belrobex.tv.ui.activity.SearchContactActivity;
import com.belrobex.tv.ui.compose.MainNavigationDrawerKt;
import com.belrobex.tv.ui.viewmodel.HomePageViewModel;
import com.belrobex.tv.ui.viewmodel.RecordingsViewModel;
import com.belrobex.tv.ui.viewmodel.ScheduleMeetingViewModel;

import e1.t_2;

public final class PlaybackDrawerLambda implements g_2 {
    // Selects which composable is invoked; the captured objects depend on it.
    public final int kind;
    /**
     * Holds the PlayBackSpeed for kind 0, the SearchContactActivity for kind 1 and a t_2
     * otherwise.
     */
    public final Object first;
    public final Object second;
    public final Object fifth;
    public final Object third;
    public final Object fourth;

    /**
     * Fixes kind 1 and stores each argument in the field of the same name. Its argument order
     * therefore differs from the general constructor's first-to-fifth order.
     */
    public PlaybackDrawerLambda(SearchContactActivity activity, t_2 second, a0_2 fifth, a0_2 third, a0_2 fourth) {
        this.kind = 1;
        this.first = activity;
        this.second = second;
        this.fifth = fifth;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                // Here fifth is passed last, after fourth, following the callee's parameters
                // rather than field order.
                return SettingsItemPlaybackDrawerBodyKt.PlaybackDrawerBody$lambda$10$lambda$9((PlayBackSpeed) this.first, (a_2) this.second, (e_2) this.third, (s_2) this.fourth, (a0_2) this.fifth, (l) composer, ((Integer) changed).intValue());
            case 1:
                return SearchContactActivity.renderSearchContent((SearchContactActivity) this.first, (t_2) this.second, (a0_2) this.fifth, (Y0_2) this.third, (a0_2) this.fourth, (l) composer, ((Integer) changed).intValue());
            default:
                return MainNavigationDrawerKt.MainContent((t_2) this.first, (HomePageViewModel) this.second, (G_2) this.third, (ScheduleMeetingViewModel) this.fourth, (RecordingsViewModel) this.fifth, (l) composer, ((Integer) changed).intValue());
        }
    }

    public PlaybackDrawerLambda(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
