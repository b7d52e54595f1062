/*
 * Two-argument function with three constructors that fix $r8$classId at 0, 1 and 2 and spread
 * their arguments over the same seven fields. invoke then rebuilds the argument list for a
 * screen-sharing layout, a video renderer or a contact card layout.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import N0.Y0_2;
import N0.l;

import Z0.r_2;

import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;
import com.zoho.cliq.direct_call_core.entity.Video;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.webrtc.RendererCommon;

public final class ComposeSectionLambda implements Function2 {
    public final r_2 f$0;
    public final Object f$1;
    public final int f$2;
    public final boolean f$3;
    public final Object f$4;
    public final Object f$5;
    public final int f$6;
    public final int $r8$classId;

    /**
     * With id 0, otherModifier lands in f$1 and the two Y0_2 values in f$4 and f$5, while changed
     * goes to f$2 and defaults to f$6, as in the other constructors.
     */
    public ComposeSectionLambda(r_2 modifier, r_2 otherModifier, Y0_2 first, Y0_2 second, boolean flag, int changed, int defaults) {
        this.$r8$classId = 0;
        this.f$0 = modifier;
        this.f$1 = otherModifier;
        this.f$4 = first;
        this.f$5 = second;
        this.f$3 = flag;
        this.f$2 = changed;
        this.f$6 = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int intValue = ((Integer) changed).intValue();
        r_2 modifier = this.f$0;
        Object first = this.f$1;
        Object second = this.f$4;
        Object third = this.f$5;
        int defaultFlags = this.f$6;
        l composeScope = (l) composer;
        // Every case reads f$2 as the changed mask and f$6 as the defaults mask, while f$1, f$4
        // and f$5 mean what the constructor put there. In case 2, for example, f$1 is the
        // Function0, f$4 the Function2 and f$5 the text.
        switch (this.$r8$classId) {
            case 0:
                return CallLayoutKt.screenSharingLayoutBridge(modifier, (r_2) first, (Y0_2) second, (Y0_2) third, this.f$3, this.f$2, defaultFlags, composeScope, intValue);
            case 1:
                return VideoRendererKt.invokeVideoRenderer(modifier, (Video) first, this.f$3, (RendererCommon.ScalingType) second, (Function2) third, this.f$2, defaultFlags, composeScope, intValue);
            default:
                // The flag leads the argument list here, matching the third constructor's
                // parameter order.
                return FrequentlyContactedSectionKt.updateContactCardLayout(this.f$3, modifier, (Function0) first, (Function2) second, (String) third, this.f$2, defaultFlags, composeScope, intValue);
        }
    }

    /**
     * Id 1 keeps the scaling type in f$4 and the callback in f$5, which case 1 casts back to
     * RendererCommon.ScalingType and Function2.
     */
    public ComposeSectionLambda(r_2 modifier, Video video, boolean flag, RendererCommon.ScalingType scalingType, Function2 function2, int changed, int defaults) {
        this.$r8$classId = 1;
        this.f$0 = modifier;
        this.f$1 = video;
        this.f$3 = flag;
        this.f$4 = scalingType;
        this.f$5 = function2;
        this.f$2 = changed;
        this.f$6 = defaults;
    }

    public ComposeSectionLambda(boolean flag, r_2 modifier, Function0 function0, Function2 function2, String text, int changed, int defaults) {
        this.$r8$classId = 2;
        this.f$3 = flag;
        this.f$0 = modifier;
        this.f$1 = function0;
        this.f$4 = function2;
        this.f$5 = text;
        this.f$2 = changed;
        this.f$6 = defaults;
    }
}
