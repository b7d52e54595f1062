/*
 * Two-argument composable callback for one settings tab. The constructor takes selected before
 * tab, but invoke passes tab first to SettingMenuItem's inner function.
 */
package com.belrobex.tv.ui.compose.component;

import L9.g_2;

import com.belrobex.tv.ui.component.SettingTabs;

public final class SettingMenuItemFunction implements g_2 {
    public final SettingTabs tab;
    public final boolean selected;

    public SettingMenuItemFunction(boolean selected, SettingTabs tab) {
        this.tab = tab;
        this.selected = selected;
    }

    @Override
    public final Object invoke(Object composeScope, Object updateChangedFlags) {
        return SettingMenuItemKt.SettingMenuItem$lambda$0(this.tab, this.selected, (N0.l) composeScope, ((Integer) updateChangedFlags).intValue());
    }
}
