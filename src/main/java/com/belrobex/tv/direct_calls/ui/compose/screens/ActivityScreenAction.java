/*
 * Lets one object stand for six different no-argument actions that each need only an Activity. The
 * integer selector is fixed at construction, and each invoke call passes the stored activity to
 * one static helper: two on the no-response screen, one on the no-internet activity, two on the
 * force-update pop-up, or one on the login screen.
 */
package com.belrobex.tv.direct_calls.ui.compose.screens;

import L9.a_2;

import android.app.Activity;

import com.belrobex.tv.ui.activity.NoInternetActivity;
import com.belrobex.tv.ui.compose.component.ForceUpdateAvailablePopUpKt;
import com.belrobex.tv.ui.compose.screens.LoginScreenKt;

public final class ActivityScreenAction implements a_2 {
    /**
     * Chooses the helper that invoke calls; it is final, so a given instance always runs the same
     * action.
     */
    public final int selector;
    public final Activity activity;

    public ActivityScreenAction(int selector, Activity activity) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 4 each map to one helper. Any other value, such as 5, 99 or -1, falls
        // through to the login-screen helper, so an out-of-range selector never throws here.
        switch (this.selector) {

            case 0:
                return NoResponseScreenKt.NoResponseScreen$lambda$24$lambda$15$lambda$14$lambda$13(this.activity);
            case 1:
                return NoResponseScreenKt.NoResponseScreen$lambda$24$lambda$18$lambda$17$lambda$16(this.activity);
            case 2:
                return NoInternetActivity.onResume$lambda$2(this.activity);
            case 3:
                return ForceUpdateAvailablePopUpKt.ForceUpdateAvailablePopUp$lambda$6$lambda$5(this.activity);
            case 4:
                return ForceUpdateAvailablePopUpKt.ForceUpdateAvailablePopUp$lambda$4$lambda$3(this.activity);
            default:
                return LoginScreenKt.handleNavigationEvent$lambda$4$lambda$2(this.activity);
        }
    }
}
