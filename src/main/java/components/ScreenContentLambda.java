/*
 * Captures nine screen arguments and, when invoked with a composer, renders them through
 * ContextUtils.screenContent, returning Unit.
 */
package components;

import java.util.List;
import java.util.Map;

import content.ContextUtils;
import functions.Callback;
import functions.Function2;
import functions.Invocable;
import picker.BrushType;
import runtime.ComposeScope;

public final class ScreenContentLambda implements Function2 {
    public final List items;
    public final long durationMillis;
    public final Callback onSelect;
    public final Map extras;
    public final BrushType state;
    public final boolean enabled;
    public final Invocable onDismiss;
    public final Callback onConfirm;
    public final Invocable onBack;

    /**
     * The trailing int is accepted but not stored, and nothing in invoke depends on it.
     */
    public ScreenContentLambda(List items, long durationMillis, Callback onSelect, Map extras,
                               BrushType state, boolean enabled, Invocable onDismiss,
                               Callback onConfirm, Invocable onBack, int unusedFlags) {
        this.items = items;
        this.durationMillis = durationMillis;
        this.onSelect = onSelect;
        this.extras = extras;
        this.state = state;
        this.enabled = enabled;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.onBack = onBack;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        ComposeScope g2;
        g2 = (ComposeScope) composer;
        ((Integer) unused).intValue();
        // The flags passed here are a fixed constant, not anything captured and not the invoke
        // int. The invoke int is only unboxed, so a null second argument throws a
        // NullPointerException.
        ContextUtils.screenContent(items, durationMillis, onSelect, extras, state, enabled, onDismiss, onConfirm, onBack, g2, 102236161);
        return core.Unit.INSTANCE;
    }
}
