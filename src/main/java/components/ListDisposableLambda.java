package components;

import java.util.List;

import effects.DbSession;
import functions.Function2;
import runtime.ComposeScope;
import runtime.RecomposeFlags;
import runtime.StateHolder;
import session.EditSession;
import com.belrobex.tv.domain.entity.ContactData;
import com.belrobex.tv.ui.activity.SettingsFragmentActivity;
import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;
import com.belrobex.tv.ui.compose.screens.LoginScreenKt;
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel;

/**
 * Not every mode is a composable call: in mode 0 the first argument is an ItemSnapshot left unused
 * and the second a Float drag delta.
 */
public final class ListDisposableLambda implements Function2 {
    public final int mode;
    public final Object first;
    public final Object second;

    public ListDisposableLambda(Object first, int mode, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    /**
     * The mode argument is ignored; this form always uses mode 4.
     */
    public ListDisposableLambda(List first, androidx.lifecycle.n_2 second, int mode) {
        this.mode = 4;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        ComposeScope g2;
        switch (mode) {
            case 0:
                ComposeState first = (ComposeState) this.first;
                Function2 second = (Function2) this.second;
                input.ItemSnapshot ann = (input.ItemSnapshot) composer;
                float dragDelta = (Float) unused;
                float min = 0.0f;
                // Moves the whole selection, keeping it inside the track
                float max = com.bumptech.glide.e_2.s(first.startOffset() + dragDelta, min, ((Number) first.trackWidth.getValue()).floatValue() - first.selectionWidth()) / first.pixelsPerMillis();
                // The end is the start plus the selection width in milliseconds, e.g. width 200 at
                // 0.1 per millisecond adds 2000.
                float v = (first.selectionWidth() / first.pixelsPerMillis()) + max;
                first.dragged = true;
                long start = (long) max;
                long end = (long) v;
                if (second != null) {
                    // Start is clamped to 0 and end to durationMillis() before the callback, as in
                    // the slider drag handler.
                    Long l1 = start < 0L ? 0L : start;
                    long longValue = first.durationMillis();
                    second.invoke(l1, end > longValue ? longValue : end);
                }
                return core.Unit.INSTANCE;
            case 1:
                // Modes 1 to 3 cast and forward both fields and the invoke int, returning the
                // restart result.
                return SettingsFragmentActivity.settingsContentRestart((String) this.first, (SettingsFragmentActivity) this.second, (ComposeScope) composer, (Integer) unused);
            case 2:
                return FrequentlyContactedSectionKt.contactItemRestart((ContactData) this.first, (StateHolder) this.second, (ComposeScope) composer, (Integer) unused);
            case 3:
                return LoginScreenKt.loginScreenRestart((LoginUiViewModel) this.first, (EditSession) this.second, (ComposeScope) composer, (Integer) unused);
            default:
                List first4 = (List) this.first;
                androidx.lifecycle.n_2 second4 = (androidx.lifecycle.n_2) this.second;
                g2 = (ComposeScope) composer;
                ((Integer) unused).intValue();
                // Flags come from updateChanged(1) rather than the invoke int.
                DbSession.lifecycleEffect(first4, second4, g2, RecomposeFlags.updateChanged(1));
                return core.Unit.INSTANCE;
        }
    }
}
