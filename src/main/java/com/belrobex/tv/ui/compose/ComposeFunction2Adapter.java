/*
 * Two-argument callback that takes a composer and a boxed changed-flags Integer, then calls one of
 * three restart functions chosen by kind. It passes those two arguments along with four stored
 * objects and one stored int. The objects are kept as plain Object and cast only inside invoke, so
 * the creator must supply the types the chosen kind expects, or the call throws
 * ClassCastException.
 */
package com.belrobex.tv.ui.compose;

import L9.g_2;

import N0.Y0_2;
import N0.l;

import com.belrobex.tv.domain.entity.ContactData;
import com.belrobex.tv.domain.entity.IncomingCallData;
import com.belrobex.tv.ui.compose.component.IncomingCallCardKt;
import com.belrobex.tv.ui.compose.component.UserProfileCardKt;
import com.belrobex.tv.ui.viewmodel.AppUpdateViewModel;
import com.belrobex.tv.ui.viewmodel.HomePageViewModel;
import com.belrobex.tv.ui.viewmodel.RecordingsViewModel;
import com.belrobex.tv.ui.viewmodel.ScheduleMeetingViewModel;

public final class ComposeFunction2Adapter implements g_2 {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final int extra;

    /**
     * Argument order matters: the fifth argument i is stored as extra, and the last argument i2
     * selects the kind.
     */
    public ComposeFunction2Adapter(Object obj, Object obj2, Object obj3, Object obj4, int i, int i2) {
        this.kind = i2;
        this.primary = obj;
        this.secondary = obj2;
        this.tertiary = obj3;
        this.quaternary = obj4;
        this.extra = i;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                // changed is unboxed with intValue, so invoke must receive a non-null Integer as
                // its second argument.
                return MainNavigationDrawerKt.recomposeMainNavigationDrawer$lambda$0((HomePageViewModel) this.primary, (ScheduleMeetingViewModel) this.secondary, (RecordingsViewModel) this.tertiary, (AppUpdateViewModel) this.quaternary, this.extra, (l) composer, ((Integer) changed).intValue());
            case 1:
                return IncomingCallCardKt.renderIncomingCallCard$lambda$0((IncomingCallData) this.primary, (L9.e_2) this.secondary, (L9.e_2) this.tertiary, (L9.e_2) this.quaternary, this.extra, (l) composer, ((Integer) changed).intValue());
            // Any kind except 0 and 1 reaches this branch, which expects a Y0_2, a ContactData, an
            // L9.a_2 and an L9.e_2, in that order.
            default:
                return UserProfileCardKt.renderUserProfileCard$lambda$0((Y0_2) this.primary, (ContactData) this.secondary, (L9.a_2) this.tertiary, (L9.e_2) this.quaternary, this.extra, (l) composer, ((Integer) changed).intValue());
        }
    }
}
