/*
 * Holds only a case number. When invoked, it casts its single argument to J_2 for case 0 or to V_2
 * otherwise, and passes it to a static function of
 * DirectCallNavigationKt$DirectCallNavigation$1$1.
 */
package com.belrobex.tv.direct_calls.ui.compose.navigation;

import L9.e_2;

import Z2.J_2;
import Z2.V_2;

// Navigation callback; caseIndex selects the route builder or the pop-up configuration.
public final class NavigationEventLambda implements e_2 {
    public final int caseIndex;

    public NavigationEventLambda(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override // L9.e_2
    public final Object invoke(Object value) {
        // Any non-zero case goes to the V_2 branch, so a mismatched argument fails only at the
        // cast.
        switch (this.caseIndex) {
            case 0:
                return DirectCallNavigationKt$DirectCallNavigation$1$1.navigateToUiScreen((J_2) value);
            default:
                return DirectCallNavigationKt$DirectCallNavigation$1$1.applyInclusivePopUp((V_2) value);
        }
    }
}
