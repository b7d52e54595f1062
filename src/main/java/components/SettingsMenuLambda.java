package components;

import functions.Callback;
import functions.Function2;
import functions.Invocable;
import runtime.ComposeScope;
import timeline.LazyKt;
import ui.ErrorHolder;
import vector.ContextElement;
import com.belrobex.tv.recordingplayer.presentation.ui.components.DrawerCloseButtonKt;
import com.belrobex.tv.ui.activity.SearchContactActivity;
import com.belrobex.tv.ui.component.SettingTabs;
import com.belrobex.tv.ui.compose.component.SettingMenuItemKt;

/**
 * mode records the constructor used: 0 trim overlay, 1 drawer close button, 2 contact row, 3
 * setting menu item; first, second and action are cast to match.
 */
public final class SettingsMenuLambda implements Function2 {
    public final int mode;
    public final Object first;
    public final Object second;
    public final int flags;
    public final boolean enabled;
    public final Object action;

    public SettingsMenuLambda(TrimSettings first, ComposeState second, boolean enabled, Callback action, int flags) {
        this.mode = 0;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
        this.action = action;
        this.flags = flags;
    }

    public SettingsMenuLambda(ErrorHolder first, boolean enabled, ContextElement second, Invocable action, int flags) {
        this.mode = 1;
        this.first = first;
        this.enabled = enabled;
        this.second = second;
        this.action = action;
        this.flags = flags;
    }

    /**
     * In this form action carries a String, not a callback.
     */
    public SettingsMenuLambda(SearchContactActivity first, String second, String action, boolean enabled, int flags) {
        this.mode = 2;
        this.first = first;
        this.second = second;
        this.action = action;
        this.enabled = enabled;
        this.flags = flags;
    }

    /**
     * Mode 3 takes enabled first, and invoke also passes it first to settingMenuItemRestart.
     */
    public SettingsMenuLambda(boolean enabled, ErrorHolder first, SettingTabs second, Invocable action, int flags) {
        this.mode = 3;
        this.enabled = enabled;
        this.first = first;
        this.second = second;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        ComposeScope g2;
        int i;
        switch (mode) {
            case 0:
                TrimSettings first = (TrimSettings) this.first;
                ComposeState second = (ComposeState) this.second;
                Callback action = (Callback) this.action;
                g2 = (ComposeScope) composer;
                ((Integer) unused).intValue();
                // Only mode 0 sets the lowest bit of flags and returns Unit; the other modes
                // forward flags and the invoke int and return the restart result.
                LazyKt.trimOverlay(first, second, enabled, action, g2, 1 | flags);
                return core.Unit.INSTANCE;
            case 1:
                ErrorHolder first1 = (ErrorHolder) this.first;
                ContextElement second1 = (ContextElement) this.second;
                Invocable action1 = (Invocable) this.action;
                g2 = (ComposeScope) composer;
                i = (Integer) unused;
                return DrawerCloseButtonKt.drawerCloseButtonRestart(first1, enabled, second1, action1, flags, g2, i);
            case 2:
                SearchContactActivity first2 = (SearchContactActivity) this.first;
                String second2 = (String) this.second;
                String action2 = (String) this.action;
                g2 = (ComposeScope) composer;
                i = (Integer) unused;
                return SearchContactActivity.contactRowRestart(first2, second2, action2, enabled, flags, g2, i);
            default:
                ErrorHolder fourth = (ErrorHolder) this.first;
                SettingTabs settingTabs = (SettingTabs) this.second;
                Invocable action3 = (Invocable) this.action;
                g2 = (ComposeScope) composer;
                i = (Integer) unused;
                return SettingMenuItemKt.settingMenuItemRestart(enabled, fourth, settingTabs, action3, flags, g2, i);
        }
    }
}
