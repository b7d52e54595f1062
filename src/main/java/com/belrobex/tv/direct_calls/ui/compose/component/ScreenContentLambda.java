/*
 * Stores one int and a case number. When invoked, it passes that int, its first argument and its
 * unboxed second argument to one of ten content or preview functions, and returns the result.
 * Every target takes the same three arguments, so only the case number decides which screen is
 * produced.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import L9.g_2;

import N0.l;

import com.belrobex.tv.recordingplayer.presentation.ui.components.RecordedPlayerSeekBarKt;
import com.belrobex.tv.ui.compose.component.AboutUsPageKt;
import com.belrobex.tv.ui.compose.component.AccountsPageKt;
import com.belrobex.tv.ui.compose.component.CircularGradientLoaderKt;
import com.belrobex.tv.ui.compose.component.DividerKt;
import com.belrobex.tv.ui.compose.component.ForceLogoutScreenKt;
import com.belrobex.tv.ui.compose.screens.CodeGenerationScreenKt;
import com.belrobex.tv.ui.compose.screens.LoginScreenKt;

// Composable content taking a single int argument; caseIndex selects the screen.
public final class ScreenContentLambda implements g_2 {
    /**
     * Values 0 to 8 pick a specific function. Any other value, including negatives, goes to the
     * login preview in the default branch.
     */
    public final int caseIndex;
    /**
     * Forwarded unchanged as the first argument in every case.
     */
    public final int value;

    public ScreenContentLambda(int value, int caseIndex) {
        this.caseIndex = caseIndex;
        this.value = value;
    }

    @Override // L9.g_2
    public final Object invoke(Object scope, Object flags) {
        int caseIndex = this.caseIndex;
        l composeScope = (l) scope;
        // A non-Integer flags argument throws ClassCastException, and a null one throws
        // NullPointerException on unboxing.
        int intValue = ((Integer) flags).intValue();
        switch (caseIndex) {
            case 0:
                return HardwareUnavailableDialogKt.PreviewNoMic(this.value, composeScope, intValue);
            case 1:
                return HardwareUnavailableDialogKt.PreviewNoHardware(this.value, composeScope, intValue);
            case 2:
                return RecordedPlayerSeekBarKt.SeekBarPreview(this.value, composeScope, intValue);
            case 3:
                return AboutUsPageKt.AboutUsPageContent(this.value, composeScope, intValue);
            case 4:
                return AccountsPageKt.AccountsPageContent(this.value, composeScope, intValue);
            case 5:
                return CircularGradientLoaderKt.LoaderPreviewContent(this.value, composeScope, intValue);
            case 6:
                return DividerKt.DividerContent(this.value, composeScope, intValue);
            case 7:
                return ForceLogoutScreenKt.ForceLogoutScreenContent(this.value, composeScope, intValue);
            case 8:
                return CodeGenerationScreenKt.CodeGenerationScreenPreview(this.value, composeScope, intValue);
            default:
                return LoginScreenKt.PreviewLoginScreenContent(this.value, composeScope, intValue);
        }
    }
}
