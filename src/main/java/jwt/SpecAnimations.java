package jwt;

import androidx.compose.animation.core.Animations;
import androidx.compose.animation.core.FloatAnimationSpec;

/**
 * The animations of a vectorized float spec: every channel runs the one spec (the channel holder
 * that PeerConnectionWrapper's float-spec constructor hands its animation branch; Compose's own is
 * internal to it).
 */
final class SpecAnimations implements Animations {
    private final FloatAnimationSpec spec;

    SpecAnimations(FloatAnimationSpec spec) {
        this.spec = spec;
    }

    @Override
    public FloatAnimationSpec get(int index) {
        return spec;
    }
}
