/*
 * No-argument supplier that forwards the stored NavigationDrawerState to one of two static
 * readers.
 */
package com.belrobex.tv.meetings.ui.compose;

import drawer.NavigationDrawerState;

import kotlin.jvm.functions.Function0;

public final class MeetingUiLambda implements Function0 {
    public final int classId;
    public final NavigationDrawerState drawerState;

    public MeetingUiLambda(NavigationDrawerState drawerState, int n) {
        this.classId = n;
        this.drawerState = drawerState;
    }

    @Override
    public final Object invoke() {
        // Case 0 falls out of the switch to forwardDrawerState; every other value calls
        // forwardModalState.
        switch (this.classId) {
            default: {
                return MeetingUiKt.forwardModalState(this.drawerState);
            }
            case 0: 
        }
        return MeetingUiKt.forwardDrawerState(this.drawerState);
    }
}
