/*
 * Stores eighteen captured values, covering the player state, the activity, the view model, the
 * recordings, the path, the scope, the action and many a0_2 values, so that a later two-argument
 * invoke can render the recorded-meeting player. The case index picks between the content renderer
 * and the overlay renderer. Both receive the same captured values, followed by the two invoke
 * arguments.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables;

import K0.s_2;

import L9.a_2;
import L9.g_2;

import N0.a0_2;
import N0.l;

import X9.A_2;

import android.app.Activity;

import com.belrobex.tv.domain.entity.Recordings;
import com.belrobex.tv.recordingplayer.presentation.viewmodels.RecordingPlayerViewModel;

import e1.t_2;

public final class RecordedPlayerLambda implements g_2 {
    public final int caseIndex;
    public final a0_2 state;
    public final t_2 boxScope;
    public final Activity activity;
    public final RecordingPlayerViewModel viewModel;
    public final f8.d_2 playerState;
    public final Recordings recordings;
    public final String path;
    public final a0_2 state2;
    public final a0_2 state3;
    public final a0_2 state4;
    public final a0_2 state5;
    public final a0_2 state6;
    public final s_2 source;
    public final a0_2 state7;
    public final A_2 scope;
    public final a_2 onAction;
    public final a0_2 state8;
    public final a0_2 state9;

    /**
     * The case index comes last here, but it is stored first; every other parameter maps to the
     * field of the same position.
     */
    public RecordedPlayerLambda(a0_2 state, t_2 boxScope, Activity activity, RecordingPlayerViewModel viewModel, f8.d_2 playerState, Recordings recordings, String path, a0_2 state2, a0_2 state3, a0_2 state4, a0_2 state5, a0_2 state6, s_2 source, a0_2 state7, A_2 scope, a_2 onAction, a0_2 state8, a0_2 state9, int i) {
        this.caseIndex = i;
        this.state = state;
        this.boxScope = boxScope;
        this.activity = activity;
        this.viewModel = viewModel;
        this.playerState = playerState;
        this.recordings = recordings;
        this.path = path;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.source = source;
        this.state7 = state7;
        this.scope = scope;
        this.onAction = onAction;
        this.state8 = state8;
        this.state9 = state9;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        // The first argument is cast to N0.l before the switch, so a wrong type fails whichever
        // case is selected.
        l composeScope = (l) obj;
        switch (i) {
            case 0:
                {
                    // The second argument must be a non-null Integer; unboxing null throws
                    // NullPointerException.
                    int intValue = ((Integer) obj2).intValue();
                    // The arguments are passed in constructor order, followed by composeScope and
                    // intValue, which makes twenty arguments in all.
                    return RecordedMeetingPlayerKt.renderPlayerContent(this.state, this.boxScope, this.activity, this.viewModel, this.playerState, this.recordings, this.path, this.state2, this.state3, this.state4, this.state5, this.state6, this.source, this.state7, this.scope, this.onAction, this.state8, this.state9, composeScope, intValue);
                }
            default:
                {
                    int intValue = ((Integer) obj2).intValue();
                    // This call uses the same parameter list as case 0, so both renderers must
                    // keep matching signatures for this class to compile.
                    return RecordedMeetingPlayerKt.renderPlayerOverlay(this.state, this.boxScope, this.activity, this.viewModel, this.playerState, this.recordings, this.path, this.state2, this.state3, this.state4, this.state5, this.state6, this.source, this.state7, this.scope, this.onAction, this.state8, this.state9, composeScope, intValue);
                }
        }
    }
}
