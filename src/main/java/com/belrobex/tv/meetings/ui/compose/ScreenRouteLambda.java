/*
 * Two-argument Compose content function (Composer, changed flags) that renders one screen or
 * overlay. It holds one target object and an int flags value, and classId decides both how the
 * target is cast and which static composable receives it with the flags. It spans the meeting UI,
 * login navigation, incoming call overlay, force-update pop-up, drawer item labels, settings log
 * preview and the no-internet screen.
 */
package com.belrobex.tv.meetings.ui.compose;

import androidx.compose.runtime.Composer;

import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;
import com.belrobex.tv.ui.activity.NoInternetActivity;
import com.belrobex.tv.ui.activity.SettingsFragmentActivity;
import com.belrobex.tv.ui.compose.MainNavigationDrawerKt;
import com.belrobex.tv.ui.compose.component.ForceUpdateAvailablePopUpKt;
import com.belrobex.tv.ui.compose.component.IncomingCallOverlayKt;
import com.belrobex.tv.ui.compose.navigation.LoginUINavigationKt;
import com.belrobex.tv.ui.viewmodel.AppUpdateViewModel;
import com.belrobex.tv.ui.viewmodel.HomePageViewModel;
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel;

import kotlin.jvm.functions.Function2;

import navigation.DrawerItemModel;

public final class ScreenRouteLambda implements Function2 {
    public final int classId;
    public final int flags;
    public final Object target;

    /**
     * Argument order is target, then flags, then classId, which differs from the field order.
     */
    public ScreenRouteLambda(Object object, int n, int n2) {
        this.classId = n2;
        this.target = object;
        this.flags = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // 0 renders the meeting UI, 1 the no-internet screen, 2 the settings log preview, 3 a
        // drawer item label, 4 the force-update pop-up, and 5 the incoming call overlay. Any other
        // value renders login navigation.
        switch (this.classId) {
            default: {
                // The target must match the type for this classId; for example, a
                // HomePageViewModel with classId 6 fails this cast with ClassCastException.
                return LoginUINavigationKt.loginUINavigationContent((LoginUiViewModel)this.target, this.flags, (Composer)object, (Integer)object2);
            }
            case 5: {
                return IncomingCallOverlayKt.renderIncomingCallOverlay((HomePageViewModel)this.target, this.flags, (Composer)object, (Integer)object2);
            }
            case 4: {
                return ForceUpdateAvailablePopUpKt.recomposeForceUpdatePopUp((AppUpdateViewModel)this.target, this.flags, (Composer)object, (Integer)object2);
            }
            case 3: {
                return MainNavigationDrawerKt.DrawerItemLabel((DrawerItemModel)this.target, this.flags, (Composer)object, (Integer)object2);
            }
            case 2: {
                return SettingsFragmentActivity.logDataPreviewContent((SettingsFragmentActivity)this.target, this.flags, (Composer)object, (Integer)object2);
            }
            case 1: {
                return NoInternetActivity.noInternetScreenContent((NoInternetActivity)this.target, this.flags, (Composer)object, (Integer)object2);
            }
            case 0: 
        }
        // Case 0 falls out of the switch to this call.
        return MeetingUiKt.renderMeetingUi((MeetingUiViewModel)this.target, this.flags, (Composer)object, (Integer)object2);
    }
}
