/*
 * One-argument callback that binds a HomePageViewModel and forwards the argument it receives to
 * one of seven handlers chosen by kind. The argument's expected type depends on the kind: a String
 * for kinds 0 to 3, a CallUiState for 4, an IncomingCallData for 5, and a ContactData for any
 * other value. A mismatch throws ClassCastException when the callback is invoked.
 */
package com.belrobex.tv.ui.compose;

import com.belrobex.tv.domain.entity.CallUiState;
import com.belrobex.tv.domain.entity.ContactData;
import com.belrobex.tv.domain.entity.IncomingCallData;
import com.belrobex.tv.ui.compose.component.IncomingCallOverlayKt;
import com.belrobex.tv.ui.compose.screens.HomeScreenKt;
import com.belrobex.tv.ui.viewmodel.HomePageViewModel;

public final class HomePageCallbackFunction1 implements L9.e_2 {
    public final int kind;
    public final HomePageViewModel homePageViewModel;

    public HomePageCallbackFunction1(HomePageViewModel homePageViewModel, int i) {
        this.kind = i;
        this.homePageViewModel = homePageViewModel;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            // Kinds 0 and 1 go to navigation drawer handlers and kinds 2 and 3 to incoming call
            // overlay handlers; all four cast the value to String.
            case 0:
                return MainNavigationDrawerKt.MainNavigationDrawer$lambda$12(this.homePageViewModel, (String) value);
            case 1:
                return MainNavigationDrawerKt.MainNavigationDrawer$lambda$13(this.homePageViewModel, (String) value);
            case 2:
                return IncomingCallOverlayKt.IncomingCallOverlay$lambda$2(this.homePageViewModel, (String) value);
            case 3:
                return IncomingCallOverlayKt.IncomingCallOverlay$lambda$3(this.homePageViewModel, (String) value);
            case 4:
                return HomeScreenKt.HomeScreen$lambda$13(this.homePageViewModel, (CallUiState) value);
            case 5:
                return HomeScreenKt.HomeScreen$lambda$17(this.homePageViewModel, (IncomingCallData) value);
            // The default branch also catches negative or out-of-range kinds and routes them to
            // the ContactData handler.
            default:
                return HomeScreenKt.HomeScreen$lambda$8(this.homePageViewModel, (ContactData) value);
        }
    }
}
