/*
 * Captures a start offset, an enabled flag, minimum and maximum values and a change action, and
 * draws them through ContextUtils.toggleContent when invoked with a composer, returning Unit.
 */
package components;

import content.ContextUtils;
import functions.Function2;
import functions.Invocable;
import runtime.ComposeScope;

public final class ToggleContentLambda implements Function2 {
    public final long startOffset;
    public final boolean enabled;
    public final Invocable onChange;
    public final long minValue;
    public final long maxValue;

    public ToggleContentLambda(long startOffset, boolean enabled, long minValue, long maxValue, Invocable onChange, int unusedFlags) {
        this.startOffset = startOffset;
        this.enabled = enabled;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        ComposeScope g2;
        g2 = (ComposeScope) composer;
        ((Integer) unused).intValue();
        // The flags passed here are a fixed constant. The constructor's trailing int is not
        // stored, and the invoke int is only unboxed.
        ContextUtils.toggleContent(startOffset, enabled, minValue, maxValue, onChange, g2, 3073);
        return core.Unit.INSTANCE;
    }
}
