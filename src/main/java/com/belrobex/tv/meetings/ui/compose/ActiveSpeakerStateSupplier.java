/*
 * No-argument supplier that reads one stage player out of the stored MutableState through a static
 * getter picked by classId.
 */
package com.belrobex.tv.meetings.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class ActiveSpeakerStateSupplier implements Function0 {
    public final int classId;
    public final MutableState arg;

    public ActiveSpeakerStateSupplier(MutableState state, int n) {
        this.classId = n;
        this.arg = state;
    }

    @Override
    public final Object invoke() {
        int n = this.classId;
        // 0 gives the main stage player, 1 the last, 2 the secondary main player, and any other
        // value the first stage player.
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    return ActiveSpeakerScreenKt.getFirstStagePlayer(this.arg);
                }
                return ActiveSpeakerScreenKt.getSecondaryMainPlayer(this.arg);
            }
            return ActiveSpeakerScreenKt.getLastStagePlayer(this.arg);
        }
        return ActiveSpeakerScreenKt.getMainStagePlayer(this.arg);
    }
}
