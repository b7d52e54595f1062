/*
 * Binds an A_2 scope and an s_2 source so that a later call to invoke, which takes no arguments,
 * forwards both to one of two actions in RecordedMeetingPlayerKt. The case index passed to the
 * constructor picks the action once.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables;

import K0.s_2;

import L9.a_2;

import X9.A_2;

public final class LaunchActionLambda implements a_2 {
    public final int caseIndex;
    public final A_2 scope;
    public final s_2 source;

    public LaunchActionLambda(A_2 coroutineScope, s_2 source, int i) {
        this.caseIndex = i;
        this.scope = coroutineScope;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return RecordedMeetingPlayerKt.launchDrawerAction(this.scope, this.source);
            // Every index other than 0 reaches the playback-speed action, so 1 and 5 behave the
            // same.
            default:
                return RecordedMeetingPlayerKt.launchPlaybackSpeedAction(this.scope, this.source);
        }
    }
}
