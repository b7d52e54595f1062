/*
 * Captures a fraction and a duration and, when invoked with a composer, draws LazyKt.volumeSlider
 * with flags 1, returning Unit.
 */
package components;

import functions.Function2;
import runtime.ComposeScope;
import timeline.LazyKt;

public final class VolumeSliderLambda implements Function2 {
    public final float fraction;
    public final long durationMillis;

    /**
     * The middle int is accepted but not stored.
     */
    public VolumeSliderLambda(float fraction, int mode, long durationMillis) {
        this.fraction = fraction;
        this.durationMillis = durationMillis;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        ComposeScope g2;
        g2 = (ComposeScope) composer;
        ((Integer) unused).intValue();
        LazyKt.volumeSlider(fraction, durationMillis, g2, 1);
        return core.Unit.INSTANCE;
    }
}
