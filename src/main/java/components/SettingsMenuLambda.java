/*
 * Four-way restart callback whose constructor overloads each fix a mode: a trim overlay, a drawer
 * close button, a contact row and a settings menu item. Each overload stores its arguments into
 * the shared first, second and action slots, sometimes in a different parameter order, and invoke
 * casts them back for its branch. The branches treat flags differently. Mode 0 ORs in bit 1
 * directly. Modes 1 and 3 pass flags | 1 through RecomposeScopeImplKt.updateChangedFlags. Mode 2
 * hands flags and the invoke int to SearchContactActivity.contactRowRestart and returns its
 * result.
 */
package components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import timeline.LazyKt;
import com.belrobex.tv.recordingplayer.presentation.ui.components.DrawerCloseButtonKt;
import com.belrobex.tv.ui.activity.SearchContactActivity;
import com.belrobex.tv.ui.component.SettingTabs;
import com.belrobex.tv.ui.compose.component.SettingMenuItemKt;

public final class SettingsMenuLambda implements Function2<Object, Object, Object> {
    public final int mode;
    public final Object first;
    public final Object second;
    public final int flags;
    public final boolean enabled;
    public final Object action;

    public SettingsMenuLambda(TrimSettings first, ComposeState second, boolean enabled, Function1 action, int flags) {
        this.mode = 0;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
        this.action = action;
        this.flags = flags;
    }

    public SettingsMenuLambda(Modifier first, boolean enabled, ImageVector second, Function0 action, int flags) {
        this.mode = 1;
        this.first = first;
        this.enabled = enabled;
        this.second = second;
        this.action = action;
        this.flags = flags;
    }

    /**
     * Here action holds a String rather than a function, and only mode 2 reads it as one.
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
     * This overload differs from the mode 1 one by its leading boolean and by taking a SettingTabs
     * where mode 1 takes an ImageVector.
     */
    public SettingsMenuLambda(boolean enabled, Modifier first, SettingTabs second, Function0 action, int flags) {
        this.mode = 3;
        this.enabled = enabled;
        this.first = first;
        this.second = second;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        Composer g2;
        int i;
        switch (mode) {
            case 0:
                TrimSettings first = (TrimSettings) this.first;
                ComposeState second = (ComposeState) this.second;
                Function1 action = (Function1) this.action;
                g2 = (Composer) composer;
                ((Integer) unused).intValue();
                // The composer's int is only unboxed here, so a null value throws a
                // NullPointerException.
                LazyKt.trimOverlay(first, second, enabled, action, g2, 1 | flags);
                return Unit.INSTANCE;
            case 1:
                Modifier first1 = (Modifier) this.first;
                ImageVector second1 = (ImageVector) this.second;
                Function0 action1 = (Function0) this.action;
                g2 = (Composer) composer;
                i = (Integer) unused;
                // The invoke int is unboxed but not forwarded, so the changed flags come from the
                // captured flags alone.
                DrawerCloseButtonKt.DrawerCloseButton(first1, enabled, second1, action1, g2, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 2:
                SearchContactActivity first2 = (SearchContactActivity) this.first;
                String second2 = (String) this.second;
                String action2 = (String) this.action;
                g2 = (Composer) composer;
                i = (Integer) unused;
                return SearchContactActivity.contactRowRestart(first2, second2, action2, enabled, flags, g2, i);
            default:
                Modifier fourth = (Modifier) this.first;
                SettingTabs settingTabs = (SettingTabs) this.second;
                Function0 action3 = (Function0) this.action;
                g2 = (Composer) composer;
                i = (Integer) unused;
                // SettingMenuItem takes enabled first, which matches this mode's constructor
                // order.
                SettingMenuItemKt.SettingMenuItem(enabled, fourth, settingTabs, action3, g2, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
        }
    }
}
