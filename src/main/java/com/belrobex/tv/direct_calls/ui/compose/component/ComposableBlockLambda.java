/*
 * Holds two a0_2 states and four untyped slots whose meaning depends on which constructor built
 * the object. The constructor taking two t_2 values sets case 0, and the one taking a d_2 sets
 * case 1. When invoked, it casts the slots back to the types that constructor stored and calls
 * either the end-call alert content or the playback settings content, adding its own two arguments
 * at the end.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import K0.s_2;

import L9.a_2;
import L9.g_2;

import N0.a0_2;
import N0.l;

import X9.A_2;

import com.belrobex.tv.recordingplayer.presentation.ui.composables.RecordedMeetingPlayerKt;

import e1.t_2;

import app.player2.d_2;

// Composable block shared by the end-call alert (case 0) and the recorded meeting player (case 1).
public final class ComposableBlockLambda implements g_2 {
    /**
     * Set only by the constructors, never passed in, so the slot contents always match the branch
     * invoke takes.
     */
    public final int caseIndex;
    public final a0_2 primaryState;
    public final a0_2 secondaryState;
    /**
     * In case 0 the four slots hold two t_2 values and then two a_2 values. In case 1 they hold
     * d_2, A_2, s_2 and a third a0_2.
     */
    public final Object firstParam;
    public final Object secondParam;
    public final Object thirdParam;
    public final Object fourthParam;

    /**
     * Stores its arguments in the order it receives them, so endCallAlertContent gets them back in
     * that same order.
     */
    public ComposableBlockLambda(a0_2 state, a0_2 state2, t_2 focusRequester, t_2 focusRequester2, a_2 invocable, a_2 invocable2) {
        this.caseIndex = 0;
        this.primaryState = state;
        this.secondaryState = state2;
        this.firstParam = focusRequester;
        this.secondParam = focusRequester2;
        this.thirdParam = invocable;
        this.fourthParam = invocable2;
    }

    @Override // L9.g_2
    public final Object invoke(Object scope, Object flags) {
        switch (this.caseIndex) {
            case 0: {
                t_2 focusRequester = (t_2) this.firstParam;
                t_2 focusRequester2 = (t_2) this.secondParam;
                a_2 invocable = (a_2) this.thirdParam;
                a_2 invocable2 = (a_2) this.fourthParam;
                l composeScope = (l) scope;
                int intValue = ((Integer) flags).intValue();
                return EndCallAlertKt.endCallAlertContent(this.primaryState, this.secondaryState, focusRequester, focusRequester2, invocable, invocable2, composeScope, intValue);
            }
            // Reached only when caseIndex is 1, since the constructors set no other value.
            default: {
                d_2 playerState = (d_2) this.firstParam;
                A_2 coroutineScope = (A_2) this.secondParam;
                s_2 contentInfoSource = (s_2) this.thirdParam;
                a0_2 state2 = (a0_2) this.fourthParam;
                l composeScope = (l) scope;
                int intValue = ((Integer) flags).intValue();
                // The argument order is primary state, player state, coroutine scope, content
                // source, secondaryState, and then the fourth slot. It matches how the case-1
                // constructor assigned its fifth and sixth parameters.
                return RecordedMeetingPlayerKt.playbackSettingsContent(this.primaryState, playerState, coroutineScope, contentInfoSource, this.secondaryState, state2, composeScope, intValue);
            }
        }
    }

    /**
     * state2 goes into secondaryState and state3 into fourthParam. The fields are therefore filled
     * out of slot order, but invoke reads them back in the constructor's parameter order.
     */
    public ComposableBlockLambda(a0_2 state, d_2 playerState, A_2 coroutineScope, s_2 contentInfoSource, a0_2 state2, a0_2 state3) {
        this.caseIndex = 1;
        this.primaryState = state;
        this.firstParam = playerState;
        this.secondParam = coroutineScope;
        this.thirdParam = contentInfoSource;
        this.secondaryState = state2;
        this.fourthParam = state3;
    }
}
