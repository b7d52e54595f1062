/*
 * Compose content function that draws one main-stage region from a shared MutableState. It casts
 * the three arguments (ConstraintsScope, Composer, changed flags) once and then dispatches on
 * classId to one of four static renderers.
 */
package com.belrobex.tv.meetings.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import container.ConstraintsScope;

import kotlin.jvm.functions.Function3;

public final class ActiveSpeakerContentRenderer implements Function3 {
    public final int classId;
    public final MutableState state;

    public ActiveSpeakerContentRenderer(MutableState state, int n) {
        this.classId = n;
        this.state = state;
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        int n = this.classId;
        // These casts run before the switch, so an argument of the wrong type fails whatever
        // classId is.
        ConstraintsScope constraintsScope = (ConstraintsScope)object;
        Composer composer = (Composer)object2;
        int n2 = (Integer)object3;
        // 0 draws the background stage, 1 the first, 2 the third, and 3 or any other value the
        // secondary main stage.
        switch (n) {
            case 0: {
                return ActiveSpeakerScreenKt.renderBackgroundMainStage(this.state, constraintsScope, composer, n2);
            }
            case 1: {
                return ActiveSpeakerScreenKt.renderFirstMainStage(this.state, constraintsScope, composer, n2);
            }
            case 2: {
                return ActiveSpeakerScreenKt.renderThirdMainStage(this.state, constraintsScope, composer, n2);
            }
            default: {
                return ActiveSpeakerScreenKt.renderSecondaryMainStage(this.state, constraintsScope, composer, n2);
            }
        }
    }
}
