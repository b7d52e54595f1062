/*
 * Three-argument Compose content function holding three captured objects whose types depend on
 * classId. Each branch casts the fields to the types its static renderer expects and passes along
 * the scope or Modifier, the Composer and the flags.
 */
package com.belrobex.tv.meetings.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

import container.ConstraintsScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import app.meeting.model.ParticipantRole;

public final class ComposeTripleLambda implements Function3 {
    public final int classId;
    public final Object activity;
    public final Object clients;
    public final Object sessionState;

    /**
     * The first argument is stored in clients, the second in activity and the third in
     * sessionState. Their real types follow classId, not the field names: three MutableStates for
     * 0, Function0, ParticipantRole and Function0 for 1, and three Function0s otherwise.
     */
    public ComposeTripleLambda(Object state, Object object, Object object2, int n) {
        this.classId = n;
        this.clients = state;
        this.activity = object;
        this.sessionState = object2;
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        // Case 0 falls out to the participant-count layout, 1 draws the join or leave button with
        // a Modifier, and any other value runs boxWithConstraintsContent.
        switch (this.classId) {
            default: {
                return ScreenShareScreenWithActiveSpeakersKt.boxWithConstraintsContent((Function0)this.clients, (Function0)this.activity, (Function0)this.sessionState, (ConstraintsScope)object, (Composer)object2, (Integer)object3);
            }
            case 1: {
                return DrawerBodyKt.drawJoinLeaveButton((Function0)this.clients, (ParticipantRole)this.activity, (Function0)this.sessionState, (Modifier)object, (Composer)object2, (Integer)object3);
            }
            case 0: 
        }
        return ActiveSpeakerScreenKt.renderLayoutForParticipantCount((MutableState)this.clients, (MutableState)this.activity, (MutableState)this.sessionState, (ConstraintsScope)object, (Composer)object2, (Integer)object3);
    }
}
