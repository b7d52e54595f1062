/*
 * Two-argument function that holds a call id and a DirectCallUiActivity. On invoke it casts the
 * first argument to l, unboxes the second as an Integer, and passes both with the held values to
 * one of two static methods on the activity.
 */
package com.belrobex.tv.direct_calls.ui.activity;

import N0.l;

import kotlin.jvm.functions.Function2;

public final class DirectCallUiFunction2 implements Function2 {
    public final String f$0;
    public final DirectCallUiActivity f$1;
    public final int $r8$classId;

    public DirectCallUiFunction2(String callId, DirectCallUiActivity activity, int classId) {
        this.$r8$classId = classId;
        this.f$0 = callId;
        this.f$1 = activity;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Unboxing throws NullPointerException when changed is null and ClassCastException when it
        // is not an Integer.
        int intValue = ((Integer) changed).intValue();
        String callId = this.f$0;
        DirectCallUiActivity activity = this.f$1;
        l composeScope = (l) composer;
        // Only 0 selects invokeComposeContent; every other $r8$classId value goes to
        // showCallNavigation.
        switch (this.$r8$classId) {
            case 0:
                return DirectCallUiActivity.invokeComposeContent(callId, activity, composeScope, intValue);
            default:
                return DirectCallUiActivity.showCallNavigation(callId, activity, composeScope, intValue);
        }
    }
}
