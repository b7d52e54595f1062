/*
 * Five-way callback over two captured objects, where the mode chooses a drag update, one of three
 * screen restarts, or a permission lifecycle effect. Mode 0 treats the second invoke argument as a
 * drag delta in pixels. It shifts the selection's start, clamps it so the whole selection stays on
 * the track, converts both ends to milliseconds and reports them to an optional callback. Modes 1
 * to 3 forward the captures to the settings, contact-item and login composables.
 */
package components;

import java.util.List;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import com.google.accompanist.permissions.PermissionsUtilKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import com.belrobex.tv.domain.entity.ContactData;
import com.belrobex.tv.ui.activity.SettingsFragmentActivity;
import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;
import com.belrobex.tv.ui.compose.screens.LoginScreenKt;
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel;

public final class ListDisposableLambda implements Function2<Object, Object, Object> {
    public final int mode;
    public final Object first;
    public final Object second;

    /**
     * The caller picks the mode, and first and second must be the types that the chosen branch
     * casts to.
     */
    public ListDisposableLambda(Object first, int mode, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    /**
     * This constructor always sets mode 4 and ignores its own int argument.
     */
    public ListDisposableLambda(List first, Lifecycle.Event second, int mode) {
        this.mode = 4;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        Composer g2;
        switch (mode) {
            case 0:
                ComposeState first = (ComposeState) this.first;
                Function2 second = (Function2) this.second;
                Object ann = composer;
                float dragDelta = (Float) unused;
                float min = 0.0f;
                // Moves the whole selection, keeping it inside the track
                float max = RangesKt.coerceIn(first.startOffset() + dragDelta, min, ((Number) first.trackWidth.getValue()).floatValue() - first.selectionWidth()) / first.pixelsPerMillis();
                // max holds the new start in milliseconds, and the end adds the selection width
                // converted at the same rate. Example: start 100 px, delta 50, track 600, width
                // 200, 2 px per ms. Then 150 lies inside 0..400, so start is 75 ms and end is
                // 75+100 = 175 ms.
                float v = (first.selectionWidth() / first.pixelsPerMillis()) + max;
                // The state is marked as dragged before the callback runs, and also when there is
                // no callback.
                first.dragged = true;
                long start = (long) max;
                long end = (long) v;
                if (second != null) {
                    // Casting to long truncates toward zero. The start is floored at 0 and the end
                    // capped at the duration, and nothing is reported when the callback is null.
                    Long l1 = start < 0L ? 0L : start;
                    long longValue = first.durationMillis();
                    second.invoke(l1, end > longValue ? longValue : end);
                }
                return Unit.INSTANCE;
            case 1:
                // Returns the restart function's result and passes the invoke int straight
                // through.
                return SettingsFragmentActivity.settingsContentRestart((String) this.first, (SettingsFragmentActivity) this.second, (ComposeScope) composer, (Integer) unused);
            case 2:
                return FrequentlyContactedSectionKt.contactItemRestart((ContactData) this.first, (StateHolder) this.second, (ComposeScope) composer, (Integer) unused);
            case 3:
                // This passes second as the navigation controller and first as the view model, the
                // reverse of the field order. The flags come from 1, not from the invoke int.
                LoginScreenKt.LoginScreen((NavController) this.second, (LoginUiViewModel) this.first, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                List first4 = (List) this.first;
                Lifecycle.Event second4 = (Lifecycle.Event) this.second;
                g2 = (Composer) composer;
                ((Integer) unused).intValue();
                // The permission states' lifecycle check; flags come from updateChangedFlags(1)
                // rather than the invoke int, and no argument is left to its default.
                PermissionsUtilKt.PermissionsLifecycleCheckerEffect(first4, second4, g2, RecomposeScopeImplKt.updateChangedFlags(1), 0);
                return Unit.INSTANCE;
        }
    }
}
