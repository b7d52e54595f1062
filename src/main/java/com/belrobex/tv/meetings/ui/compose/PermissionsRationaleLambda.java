/*
 * Maps a one-argument callback onto seven consent-screen handlers and setters, each given the
 * captured view model and the single argument cast to PermissionsRationale or e1.m_2.
 */
package com.belrobex.tv.meetings.ui.compose;

import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale;
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel;

public final class PermissionsRationaleLambda implements L9.e_2 {
    public final int id;
    public final ConsentScreenViewModel viewModel;

    public PermissionsRationaleLambda(ConsentScreenViewModel viewModel, int id) {
        this.id = id;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object o) {
        // Ids 4 and 5 expect an e1.m_2 argument, while ids 0 to 3 and the default expect a
        // PermissionsRationale; a mismatch throws ClassCastException before the callee runs.
        switch (id) {
            case 0:
                return ConsentScreenKt$ConsentScreen$4$1.handle(viewModel, (PermissionsRationale) o);
            case 1:
                return ConsentScreenKt$ConsentScreen$5$1.handle(viewModel, (PermissionsRationale) o);
            case 2:
                return ConsentScreenKt$ConsentScreen$6$1.handle(viewModel, (PermissionsRationale) o);
            case 3:
                return ConsentScreenKt.setVideoRationale(viewModel, (PermissionsRationale) o);
            case 4:
                return ConsentScreenKt.setJoinButtonFocus(viewModel, (e1.m_2) o);
            case 5:
                return ConsentScreenKt.setMicFocusProperties(viewModel, (e1.m_2) o);
            // Id 6, and any value outside 0 to 5, sets the rationale through setRationale.
            default:
                return ConsentScreenKt.setRationale(viewModel, (PermissionsRationale) o);
        }
    }
}
