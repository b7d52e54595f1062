/*
 * No-argument supplier that returns the player or participant at a stored position. It reads from
 * a MutableState or a List, held in the shared Object field state.
 */
package com.belrobex.tv.meetings.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ActiveSpeakerSupplier implements Function0 {
    public final int classId;
    public final int position;
    public final Object state;

    public ActiveSpeakerSupplier(int n, MutableState state, int n2) {
        this.classId = n2;
        this.position = n;
        this.state = state;
    }

    /**
     * This constructor fixes classId at 2, so the list is read through getPlayerAt.
     */
    public ActiveSpeakerSupplier(List list, int n) {
        this.classId = 2;
        this.state = list;
        this.position = n;
    }

    @Override
    public final Object invoke() {
        int n = this.classId;
        // 0 reads getStagePlayerAt, 1 reads getParticipantAt, and any other value casts state to
        // List.
        if (n != 0) {
            if (n != 1) {
                return ScreenShareScreenWithActiveSpeakersKt.getPlayerAt(this.position, (List)this.state);
            }
            return ActiveSpeakerScreenKt.getParticipantAt(this.position, (MutableState)this.state);
        }
        return ActiveSpeakerScreenKt.getStagePlayerAt(this.position, (MutableState)this.state);
    }
}
