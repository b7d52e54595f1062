/*
 * Two-argument function that stores a modifier, two Y0_2 values, a flag and two int masks. On
 * invoke it casts the first argument to l, unboxes the second, and forwards everything to one of
 * two CallLayoutKt bridges.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import N0.Y0_2;
import N0.l;

import Z0.r_2;

import kotlin.jvm.functions.Function2;

public final class CallLayoutLambda implements Function2 {
    public final r_2 f$0;
    public final Y0_2 f$1;
    public final Y0_2 f$2;
    public final boolean f$3;
    public final int f$4;
    public final int f$5;
    public final int $r8$classId;

    public CallLayoutLambda(r_2 modifier, Y0_2 first, Y0_2 second, boolean flag, int changed, int defaults, int classId) {
        this.$r8$classId = classId;
        this.f$0 = modifier;
        this.f$1 = first;
        this.f$2 = second;
        this.f$3 = flag;
        this.f$4 = changed;
        this.f$5 = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The unboxed int travels alongside the two stored masks rather than replacing either one;
        // a null or non-Integer second argument throws here.
        int intValue = ((Integer) changed).intValue();
        r_2 modifier = this.f$0;
        Y0_2 first = this.f$1;
        Y0_2 second = this.f$2;
        boolean flag = this.f$3;
        int changedFlags = this.f$4;
        int defaultFlags = this.f$5;
        l composeScope = (l) composer;
        // 0 routes to equalSplitLayoutBridge, and any other $r8$classId routes to
        // connectedCallViewBridge with the same argument list.
        switch (this.$r8$classId) {
            case 0:
                return CallLayoutKt.equalSplitLayoutBridge(modifier, first, second, flag, changedFlags, defaultFlags, composeScope, intValue);
            default:
                return CallLayoutKt.connectedCallViewBridge(modifier, first, second, flag, changedFlags, defaultFlags, composeScope, intValue);
        }
    }
}
