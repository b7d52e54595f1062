/*
 * Wraps a single state value so that twenty-one different no-argument actions can share one class.
 * For selectors 0 to 18, invoke forwards the state to a static helper on the direct-call screen,
 * the main and sub stage players, the recorded playback controls, the navigation drawer, the
 * accounts page, the incoming-call overlay or the settings screen. The last two cases skip any
 * helper and write a Boolean straight into the state.
 */
package com.belrobex.tv.direct_calls.ui.compose.screens;

import N0.a0_2;

import L9.a_2;

import com.belrobex.tv.meetings.ui.compose.components.MainStagePlayerKt;
import com.belrobex.tv.meetings.ui.compose.components.SubStagePlayerKt;
import com.belrobex.tv.recordingplayer.presentation.ui.composables.RecordedMeetPlaybackControlsKt;
import com.belrobex.tv.ui.compose.MainNavigationDrawerKt;
import com.belrobex.tv.ui.compose.component.AccountsPageKt;
import com.belrobex.tv.ui.compose.component.IncomingCallOverlayKt;
import com.belrobex.tv.ui.compose.screens.SettingScreenKt;

import w9.z_2;

public final class DirectCallScreenAction implements a_2 {
    public final int selector;
    /**
     * The only data that invoke reads. Every case either passes it to a helper or calls setValue
     * on it.
     */
    public final a0_2 state;

    public DirectCallScreenAction(a0_2 state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Selectors 3 to 6 go to main-stage helpers and selectors 7 to 12 go to sub-stage helpers.
        // Within each group the numbers rise in step with the helper names, which makes a missing
        // or swapped case easy to spot.
        switch (this.selector) {
            case 0:
                return DirectCallUiScreenKt.setTrueOnClick$lambda$16$lambda$15(this.state);
            case 1:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$10$lambda$9(this.state);
            case 2:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$12$lambda$11(this.state);
            case 3:
                return MainStagePlayerKt.MainContent$lambda$4$lambda$3(this.state);
            case 4:
                return MainStagePlayerKt.MainContent$lambda$6$lambda$5(this.state);
            case 5:
                return MainStagePlayerKt.MainContent$lambda$8$lambda$7(this.state);
            case 6:
                return MainStagePlayerKt.MainContent$lambda$10$lambda$9(this.state);
            case 7:
                return SubStagePlayerKt.SubstagePlayers$lambda$54$lambda$53(this.state);
            case 8:
                return SubStagePlayerKt.SubstagePlayers$lambda$56$lambda$55(this.state);
            case 9:
                return SubStagePlayerKt.SubstagePlayers$lambda$58$lambda$57(this.state);
            case 10:
                return SubStagePlayerKt.SubstagePlayers$lambda$60$lambda$59(this.state);
            case 11:
                return SubStagePlayerKt.SubstagePlayers$lambda$62$lambda$61(this.state);
            case 12:
                return SubStagePlayerKt.SubstagePlayers$lambda$64$lambda$63(this.state);
            case 13:
                return RecordedMeetPlaybackControlsKt.RecordedMeetPlaybackControls$lambda$34$lambda$33(this.state);
            case 14:
                return MainNavigationDrawerKt.MainNavigationDrawer$lambda$6$lambda$5$lambda$4(this.state);
            case 15:
                return AccountsPageKt.AccountsPage$lambda$5$lambda$4(this.state);
            case 16:
                return AccountsPageKt.AccountsPage$lambda$7$lambda$6(this.state);
            case 17:
                return IncomingCallOverlayKt.IncomingCallScreen$lambda$4$lambda$3(this.state);
            case 18:
                return SettingScreenKt.SettingScreen$lambda$10$lambda$9(this.state);
            // Selector 19 stores Boolean.FALSE and returns z_2.a, the same value as the default
            // case, so callers get one return value from both setter cases.
            case 19:
                this.state.setValue(Boolean.FALSE);
                return z_2.a;
            // Any selector not listed above, such as 20, 42 or -1, stores Boolean.TRUE. A typo in
            // a selector therefore sets the state to true rather than failing.
            default:
                this.state.setValue(Boolean.TRUE);
                return z_2.a;
        }
    }
}
