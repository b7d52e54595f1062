/*
 * Two-argument function that stores a modifier, three untyped values and two int masks. On invoke
 * it casts the composer to l, unboxes the Integer, and forwards everything to one of four
 * renderers chosen by $r8$classId.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import N0.Y0_2;
import N0.l;

import Z0.r_2;

import com.belrobex.tv.domain.entity.ScheduledMeeting;
import com.belrobex.tv.ui.compose.component.CoilImageKt;
import com.belrobex.tv.ui.compose.component.LoginBackgroundLayoutKt;
import com.belrobex.tv.ui.compose.component.ScheduleMeetingCardKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import w1.k;

public final class ComposeContentLambda implements Function2 {
    public final Object f$0;
    public final Object f$1;
    public final Object f$2;
    public final r_2 f$3;
    public final int f$4;
    public final int f$5;
    public final int $r8$classId;

    /**
     * The modifier goes to f$3 while first to third go to f$0 to f$2. The caller must pass the
     * types that the chosen case later casts to.
     */
    public ComposeContentLambda(r_2 modifier, Object first, Object second, Object third, int changed, int defaults, int classId) {
        this.$r8$classId = classId;
        this.f$3 = modifier;
        this.f$0 = first;
        this.f$1 = second;
        this.f$2 = third;
        this.f$4 = changed;
        this.f$5 = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int intValue = ((Integer) changed).intValue();
        Object first = this.f$0;
        Object second = this.f$1;
        Object third = this.f$2;
        r_2 modifier = this.f$3;
        int changedFlags = this.f$4;
        int defaultFlags = this.f$5;
        l composeScope = (l) composer;
        // 0 expects a Y0_2 and two Function0; 1 a String, k and Integer; 2 two Y0_2 and a
        // Function2; any other id a ScheduledMeeting, Function1 and Function2. A mismatch throws
        // ClassCastException at invoke time, not at construction.
        switch (this.$r8$classId) {
            case 0:
                return CallDetailsWithControlsKt.invokeCallDetails(modifier, (Y0_2) first, (Function0) second, (Function0) third, changedFlags, defaultFlags, composeScope, intValue);
            case 1:
                // Casting to Integer lets a null third value pass through to invokeCoilImage
                // unchanged.
                return CoilImageKt.invokeCoilImage(modifier, (String) first, (k) second, (Integer) third, changedFlags, defaultFlags, composeScope, intValue);
            case 2:
                return LoginBackgroundLayoutKt.invokeLoginBackgroundLayout(modifier, (Y0_2) first, (Y0_2) second, (Function2) third, changedFlags, defaultFlags, composeScope, intValue);
            default:
                return ScheduleMeetingCardKt.recomposeScheduleMeetingCard(modifier, (ScheduledMeeting) first, (Function1) second, (Function2) third, changedFlags, defaultFlags, composeScope, intValue);
        }
    }
}
