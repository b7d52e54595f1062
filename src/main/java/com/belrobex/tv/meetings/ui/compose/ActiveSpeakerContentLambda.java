/*
 * Three-argument Compose content function that draws one indexed stage item. Its arguments are a
 * ConstraintsScope, a Composer and the changed-flags Integer. classId picks the static renderer,
 * and the Object field state holds either a MutableState or a List, depending on the constructor
 * used.
 */
package com.belrobex.tv.meetings.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import container.ConstraintsScope;

import java.util.List;

import kotlin.jvm.functions.Function3;

public final class ActiveSpeakerContentLambda implements Function3 {
    public final int classId;
    public final int index;
    public final Object state;

    /**
     * The caller supplies classId; 0 and 1 are the values whose branches cast state to
     * MutableState.
     */
    public ActiveSpeakerContentLambda(int n, MutableState state, int n2) {
        this.classId = n2;
        this.index = n;
        this.state = state;
    }

    /**
     * This constructor fixes classId at 2, so the list is routed to subStagePlayerItem.
     */
    public ActiveSpeakerContentLambda(List list, int n) {
        this.classId = 2;
        this.state = list;
        this.index = n;
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        int n = this.classId;
        // 0 goes to renderSubStageAt, 1 to renderSubStageCard, and anything else to
        // subStagePlayerItem.
        if (n != 0) {
            if (n != 1) {
                List list = (List)this.state;
                ConstraintsScope constraintsScope = (ConstraintsScope)object;
                Composer composer = (Composer)object2;
                // Unboxing throws NullPointerException if the flags argument is null.
                int n3 = (Integer)object3;
                return ScreenShareScreenWithActiveSpeakersKt.subStagePlayerItem(list, this.index, constraintsScope, composer, n3);
            }
            return ActiveSpeakerScreenKt.renderSubStageCard(this.index, (MutableState)this.state, (ConstraintsScope)object, (Composer)object2, (int)(Integer)object3);
        }
        return ActiveSpeakerScreenKt.renderSubStageAt(this.index, (MutableState)this.state, (ConstraintsScope)object, (Composer)object2, (int)(Integer)object3);
    }
}
