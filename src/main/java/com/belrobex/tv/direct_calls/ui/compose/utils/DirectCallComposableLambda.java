/*
 * Stores three captured objects and two integer flag values, then acts as a two-argument callback
 * that passes all of them, along with the call's own arguments, to one of six helpers. The helpers
 * cover the direct-call permission handler, the current time and date display, contact cards, call
 * detail cards and recording cards. The captured objects are kept as Object and cast only when
 * invoke runs. The selector therefore fixes which types first, second and third must really hold.
 */
package com.belrobex.tv.direct_calls.ui.compose.utils;

import L9.a_2;
import L9.e_2;
import L9.g_2;

import N0.Y0_2;
import N0.a0_2;
import N0.l;

import Z0.r_2;

import com.belrobex.tv.domain.entity.CallUiState;
import com.belrobex.tv.domain.entity.ContactData;
import com.belrobex.tv.domain.entity.IncomingCallData;
import com.belrobex.tv.domain.entity.Recordings;
import com.belrobex.tv.ui.compose.component.BackgroundLayoutKt;
import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;
import com.belrobex.tv.ui.compose.component.RecentCallsSectionKt;
import com.belrobex.tv.ui.compose.component.RecordingCardKt;

public final class DirectCallComposableLambda implements g_2 {
    /**
     * Passed unchanged to every helper as the argument after changedFlags.
     */
    public final int defaultFlags;
    public final int selector;
    /**
     * Its required type depends on the selector: a_2 for selector 0, Y0_2 for selector 1, and e_2
     * for every other selector.
     */
    public final Object third;
    /**
     * Its required type depends on the selector: a_2 for selector 0, Y0_2 for selector 1,
     * ContactData for 2, CallUiState for 3, IncomingCallData for 4, and Recordings otherwise.
     */
    public final Object second;
    public final Object first;
    public final int changedFlags;

    /**
     * The constructor performs no type checks, so a wrong object for the chosen selector only
     * shows up later as a ClassCastException inside invoke.
     */
    public DirectCallComposableLambda(Object first, Object second, Object third, int changedFlags, int defaultFlags, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {

        // Every branch casts obj to l and unboxes obj2 as an Integer. A null obj2 throws a
        // NullPointerException and a non-Integer obj2 throws a ClassCastException, whichever
        // selector is set.
        switch (this.selector) {
            case 0:
                // This is the only branch that takes a0_2 as the first object; branches 1 to 5 all
                // expect r_2.
                return DirectCallPermissionHandlerKt.DirectCallPermissionHandler$lambda$0((a0_2) this.first, (a_2) this.second, (a_2) this.third, this.changedFlags, this.defaultFlags, (l) obj, ((Integer) obj2).intValue());
            case 1:
                return BackgroundLayoutKt.CurrentTimeAndDate$lambda$4((r_2) this.first, (Y0_2) this.second, (Y0_2) this.third, this.changedFlags, this.defaultFlags, (l) obj, ((Integer) obj2).intValue());
            case 2:
                return FrequentlyContactedSectionKt.ContactCard$lambda$1((r_2) this.first, (ContactData) this.second, (e_2) this.third, this.changedFlags, this.defaultFlags, (l) obj, ((Integer) obj2).intValue());
            case 3:
                return RecentCallsSectionKt.CallDetailsCard$lambda$11((r_2) this.first, (CallUiState) this.second, (e_2) this.third, this.changedFlags, this.defaultFlags, (l) obj, ((Integer) obj2).intValue());
            case 4:
                // This branch and branch 3 call differently numbered CallDetailsCard helpers.
                // Branch 3 passes call state here and this branch passes incoming-call data.
                return RecentCallsSectionKt.CallDetailsCard$lambda$13((r_2) this.first, (IncomingCallData) this.second, (e_2) this.third, this.changedFlags, this.defaultFlags, (l) obj, ((Integer) obj2).intValue());
            default:
                return RecordingCardKt.RecordingCard$lambda$12((r_2) this.first, (Recordings) this.second, (e_2) this.third, this.changedFlags, this.defaultFlags, (l) obj, ((Integer) obj2).intValue());
        }
    }
}
