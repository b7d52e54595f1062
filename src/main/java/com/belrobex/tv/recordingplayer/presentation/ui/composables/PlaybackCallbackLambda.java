/*
 * Captures two a0_2 values and an f8.d_2 player state, then sends the single invoke argument to
 * either seekToPosition or updatePlaybackSpeed in RecordedMeetingPlayerKt. The case index fixed at
 * construction decides which one.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables;

import L9.e_2;

import N0.a0_2;

public final class PlaybackCallbackLambda implements e_2 {
    public final int caseIndex;
    public final a0_2 state;
    public final a0_2 secondState;
    public final f8.d_2 playerState;

    public PlaybackCallbackLambda(a0_2 state, a0_2 state2, f8.d_2 playerState, int i) {
        this.caseIndex = i;
        this.state = state;
        this.secondState = state2;
        this.playerState = playerState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                // Case 0 expects a boxed Float: another type throws ClassCastException, and null
                // throws NullPointerException when it is unboxed.
                return RecordedMeetingPlayerKt.seekToPosition(this.state, this.secondState, this.playerState, ((Float) obj).floatValue());
            default:
                // Every index other than 0 casts the argument to PlayBackSpeed.
                return RecordedMeetingPlayerKt.updatePlaybackSpeed(this.state, this.secondState, this.playerState, (PlayBackSpeed) obj);
        }
    }
}
