/*
 * Routes a one-argument callback to one of seven focus, flag or incoming-call handlers, always
 * passing the two captured a0_2 values first. kind picks both the handler and how the single
 * argument is read: as a w_2 value, a Boolean or a String.
 */
package com.belrobex.tv.meetings.ui.compose;

import N0.a0_2;

import com.belrobex.tv.ui.compose.MainNavigationDrawerKt;
import com.belrobex.tv.ui.compose.component.IncomingCallOverlayKt;
import com.belrobex.tv.ui.compose.screens.HomeScreenKt;

import e1.w_2;

public final class DrawerActionLambda implements L9.e_2 {
    public final int kind;
    public final a0_2 state;

    public DrawerActionLambda(int kind, a0_2 state, a0_2 callback) {
        this.kind = kind;
        this.state = state;
        this.callback = callback;
    }

    /**
     * The field is declared after the constructor but is still assigned there, as Java allows for
     * a final field.
     */
    public final a0_2 callback;

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0:
                return DrawerBodyKt.onFocusCleared(this.state, this.callback, (w_2) object);

            case 1:
                return DrawerBodyKt.onFocusHighlighted(this.state, this.callback, (w_2) object);

            case 2:
                // Kinds 2 and 3 unbox the argument, so a null Boolean throws NullPointerException.
                return MeetingUiKt.setValueResettingOther(this.state, this.callback, ((Boolean) object).booleanValue());
            case 3:
                return MeetingUiKt.setFlagResettingOther(this.state, this.callback, ((Boolean) object).booleanValue());
            case 4:
                return MainNavigationDrawerKt.acceptIncomingCall(this.state, this.callback, (String) object);
            case 5:
                return IncomingCallOverlayKt.onIncomingCallReceived(this.state, this.callback, (String) object);
            // Kind 6, and any other value outside 0 to 5, reaches the home screen focus handler
            // with the argument cast to w_2.
            default:
                return HomeScreenKt.onOngoingFocusChanged(this.state, this.callback, (w_2) object);

        }
    }
}
