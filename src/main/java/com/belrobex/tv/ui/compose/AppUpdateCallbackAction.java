/*
 * Stands in for three no-argument lambdas that capture an AppUpdateViewModel. The kind code picks
 * which handler invoke forwards the view model to.
 */
package com.belrobex.tv.ui.compose;

import com.belrobex.tv.ui.compose.component.ForceUpdateAvailablePopUpKt;
import com.belrobex.tv.ui.viewmodel.AppUpdateViewModel;

public final class AppUpdateCallbackAction implements L9.a_2 {
    public final int kind;
    public final AppUpdateViewModel appUpdateViewModel;

    public AppUpdateCallbackAction(AppUpdateViewModel appUpdateViewModel, int i) {
        this.kind = i;
        this.appUpdateViewModel = appUpdateViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainNavigationDrawerKt.MainNavigationDrawer$lambda$9(this.appUpdateViewModel);
            case 1:
                return MainNavigationDrawerKt.MainNavigationDrawer$lambda$10(this.appUpdateViewModel);
            // Every kind other than 0 or 1, including negative values, reaches the force-update
            // popup handler.
            default:
                return ForceUpdateAvailablePopUpKt.ForceUpdateAvailablePopupContent$lambda$0(this.appUpdateViewModel);
        }
    }
}
