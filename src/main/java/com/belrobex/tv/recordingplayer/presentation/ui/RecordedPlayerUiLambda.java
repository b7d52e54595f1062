/*
 * Two-argument function object that forwards a composer and change flags to a static composable on
 * RecordedPlayerUiActivity, along with the captured recordings, activity and text.
 */
package com.belrobex.tv.recordingplayer.presentation.ui;

import L9.g_2;

import N0.l;

import com.belrobex.tv.domain.entity.Recordings;

public final class RecordedPlayerUiLambda implements g_2 {
    // Selects which composable of the activity is invoked.
    public final int kind;
    public final Recordings recordings;
    public final RecordedPlayerUiActivity activity;
    public final String text;

    /**
     * The parameter order (recordings, activity, text) selects kind 0, so invoke calls
     * recordingPlayerContent.
     */
    public RecordedPlayerUiLambda(Recordings recordings, RecordedPlayerUiActivity activity, String text) {
        this.kind = 0;
        this.recordings = recordings;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                // The second argument must be an Integer; it is unboxed and passed on as the
                // changed flags.
                return RecordedPlayerUiActivity.recordingPlayerContent(this.recordings, this.activity, this.text, (l) composer, ((Integer) changed).intValue());
            default:
                return RecordedPlayerUiActivity.composeScreen(this.recordings, this.activity, this.text, (l) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * The parameter order (activity, recordings, text) selects kind 1, so invoke calls
     * composeScreen.
     */
    public RecordedPlayerUiLambda(RecordedPlayerUiActivity activity, Recordings recordings, String text) {
        this.kind = 1;
        this.activity = activity;
        this.recordings = recordings;
        this.text = text;
    }
}
