/*
 * Stores a modifier, a content object, two booleans and two ints and forwards them in that order
 * to one of three layout functions, adding its own two arguments at the end. The content object is
 * cast to a_2 for cases 0 and 1 and to Y0_2 otherwise. The first constructor takes the case number
 * explicitly, while the second always sets case 1 and takes its parameters in a different order.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import L9.a_2;
import L9.g_2;

import N0.Y0_2;
import N0.l;

import Z0.r_2;

import com.belrobex.tv.meetings.ui.compose.components.SubStagePlayerKt;

// Composable block for the video layouts; caseIndex selects the layout.
public final class VideoLayoutLambda implements g_2 {
    public final int caseIndex;
    public final r_2 modifier;
    /**
     * Untyped so one field can serve all three layouts. The real type is only checked by the cast
     * inside invoke.
     */
    public final Object content;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final int sizeOne;
    public final int sizeTwo;

    /**
     * content must match caseIndex. For example, building with caseIndex 2 and an a_2 compiles,
     * but the Y0_2 cast fails when invoked.
     */
    public VideoLayoutLambda(r_2 modifier, Object content, boolean flagOne, boolean flagTwo, int sizeOne, int sizeTwo, int caseIndex) {
        this.caseIndex = caseIndex;
        this.modifier = modifier;
        this.content = content;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.sizeOne = sizeOne;
        this.sizeTwo = sizeTwo;
    }

    @Override // L9.g_2
    public final Object invoke(Object scope, Object flags) {
        switch (this.caseIndex) {
            case 0: {
                a_2 invocable = (a_2) this.content;
                l composeScope = (l) scope;
                int intValue = ((Integer) flags).intValue();
                return UserVideoBoxKt.userVideoBoxRecompose(this.modifier, invocable, this.flagOne, this.flagTwo, this.sizeOne, this.sizeTwo, composeScope, intValue);
            }
            case 1: {
                a_2 invocable = (a_2) this.content;
                l composeScope = (l) scope;
                int intValue = ((Integer) flags).intValue();
                return SubStagePlayerKt.renderSubStagePlayer(this.modifier, invocable, this.flagOne, this.flagTwo, this.sizeOne, this.sizeTwo, composeScope, intValue);
            }
            // Any caseIndex other than 0 or 1 reaches the call layout here.
            default: {
                Y0_2 callContent = (Y0_2) this.content;
                l composeScope = (l) scope;
                int intValue = ((Integer) flags).intValue();
                return CallLayoutKt.callLayoutRecompose(this.modifier, callContent, this.flagOne, this.flagTwo, this.sizeOne, this.sizeTwo, composeScope, intValue);
            }
        }
    }

    /**
     * Here the two booleans come before the a_2, unlike the general constructor. Because caseIndex
     * is fixed at 1, this constructor always produces the sub-stage player.
     */
    public VideoLayoutLambda(r_2 modifier, boolean flagOne, boolean flagTwo, a_2 invocable, int sizeOne, int sizeTwo) {
        this.caseIndex = 1;
        this.modifier = modifier;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.content = invocable;
        this.sizeOne = sizeOne;
        this.sizeTwo = sizeTwo;
    }
}
