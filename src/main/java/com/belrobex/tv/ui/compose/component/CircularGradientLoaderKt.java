/*
 * Composable that spins a ring bordered with a gradient. It sets up an infinite animation from 0
 * to 360 degrees and feeds the current angle into the modifier of a bordered element. The first
 * function builds dirty flags and applies defaults before drawing. It then registers a restart
 * lambda that calls the function again with the same arguments, so a recomposition reuses the
 * original changed and defaults values. loaderPreview shows the loader at size 32, with default
 * colours and the default duration.
 */
package com.belrobex.tv.ui.compose.component;

import A3.B_2;
import A3.D_2;

import J3.w_2;

import N0.Y0_2;
import N0.b_2;
import N0.s0_2;

import R3.e_2;

import Z0.o_2;
import Z0.r_2;

import com.belrobex.tv.direct_calls.ui.compose.component.ScreenContentLambda;
import com.belrobex.tv.ui.compose.resources.ColorsKt;

import g1.S_2;

import java.util.List;

import app.holder.d_2;
import app.holder.z_2;

import z0.f_2;

public final class CircularGradientLoaderKt {
    /**
     * Each parameter uses a slot in changed: sizeDp in mask 6, gradientColors in mask 0x30, and
     * rotationDurationMillis in mask 0x180.
     */
    public static final void CircularGradientLoader_Kz89ssw(float sizeDp, List<g1.s_2> gradientColors, int rotationDurationMillis, N0.l composeScope, int changed, int defaults) {
        int dirty = changed;
        N0.p_2 composer = (N0.p_2) composeScope;
        composer.a0(-471078065);
        // Bits 1, 2 and 4 of defaults mark parameters that take their default value
        int sizeDefault = defaults & 1;
        if (sizeDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            // When the caller left the size slot empty, this fills it with 4 or 2 depending on
            // composer.d(sizeDp). A defaulted parameter instead gets the full slot value.
            dirty = (composer.d(sizeDp) ? 4 : 2) | changed;
        }
        int colorsDefault = defaults & 2;
        if (colorsDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.i(gradientColors) ? 32 : 16;
        }
        int durationDefault = defaults & 4;
        if (durationDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composer.e(rotationDurationMillis) ? 256 : 128;
        }
        // The body runs only when composer.P accepts the test (dirty & 0x93) != 146. Since 146 = 2
        // + 16 + 128, the test is false only when all three slots hold their low code (2, 16, 128)
        // and bit 0 is clear.
        if (composer.P(dirty & 1, (dirty & 0x93) != 146)) {
            if (sizeDefault != 0) {
                // Defaults are applied only inside the executing branch; a skipped call keeps the
                // values it was given.
                sizeDp = 100;
            }
            if (colorsDefault != 0) {
                // The default list has two entries in a fixed order: gradient colour 2 first, then
                // gradient colour 1.
                g1.s_2[] colors = new g1.s_2[2];
                long progressBarGradientColor2 = ColorsKt.getProgressBarGradientColor2();
                colors[0] = new g1.s_2(progressBarGradientColor2);
                long progressBarGradientColor1 = ColorsKt.getProgressBarGradientColor1();
                colors[1] = new g1.s_2(progressBarGradientColor1);
                gradientColors = e_2.U(colors);
            }
            if (durationDefault != 0) {
                // With a 1000 ms default, the loader completes one full turn per second.
                rotationDurationMillis = 1000;
            }
            // Infinite rotation from 0 to 360 degrees
            app.holder.F_2 angle = d_2.f(d_2.o(composer), 0.0F, 360.0F, d_2.n(d_2.q(rotationDurationMillis, 0, z_2.d, 2), null, 6), composer, 4536);
            // The element is sized to sizeDp. The angle's current value is read through the helper
            // below, so each animation frame gives a new rotation.
            r_2 rotatedModifier = b.a_2.M(androidx.compose.foundation.layout.d_2.m(o_2.a, sizeDp),
                    CircularGradientLoader_Kz89ssw$lambda$0(angle));
            // The same width of 1 is passed both to the border modifier and as the third argument
            // of K0.G_2.a.
            float borderWidth = 1;
            K0.G_2.a(w_2.i(rotatedModifier, borderWidth, new S_2(gradientColors), f_2.a), ((g1.s_2) ((B_2) composer.k(D_2.a)).n.getValue()).a, borderWidth, 0L, 0, composer,
                    3078);
        } else {
            composer.S();
        }
        // These copies are needed because the restart lambda can only capture effectively final
        // values. After defaults are applied they hold the substituted values, such as 100 and
        // 1000.
        float finalSize = sizeDp;
        List<g1.s_2> finalColors = gradientColors;
        s0_2 scope = composer.u();
        // When composer.u() returns null, no restart is registered and the loader is never
        // recomposed on its own.
        if (scope != null) {
            int finalDuration = rotationDurationMillis;
            // The original changed value, not dirty, is captured, along with defaults, so each
            // restart starts again from what the caller passed.
            scope.d = (nextComposer, nextChanged) -> restartCircularGradientLoader(finalSize, finalColors, finalDuration, changed, defaults, (N0.l) nextComposer, (Integer) nextChanged);
        }
    }

    private static final float CircularGradientLoader_Kz89ssw$lambda$0(Y0_2 state) {
        return ((Number) state.getValue()).floatValue();
    }

    private static final w9.z_2 CircularGradientLoader_Kz89ssw$lambda$1(float sizeDp, List gradientColors, int rotationDurationMillis, int changed, int defaults,
            N0.l composer, int ignored) {
        // The restart passes changed | 1 through b_2.C before calling the loader again; the last
        // argument is ignored.
        CircularGradientLoader_Kz89ssw(sizeDp, gradientColors, rotationDurationMillis, composer, b_2.C(changed | 1), defaults);
        return w9.z_2.a;
    }

    public static w9.z_2 restartCircularGradientLoader(float sizeDp, List gradientColors, int rotationDurationMillis, int changed, int defaults, N0.l composer, int ignored) {
        return CircularGradientLoader_Kz89ssw$lambda$1(sizeDp, gradientColors, rotationDurationMillis, changed, defaults, composer, ignored);
    }

    /**
     * Public restart entry for the preview; it ignores its third argument.
     */
    public static w9.z_2 recomposeLoaderPreview(int changed, N0.l composer, int ignored) {
        return loaderPreview$lambda$2(changed, composer, ignored);
    }

    public static final void loaderPreview(N0.l composeScope, int changed) {
        N0.p_2 composer = (N0.p_2) composeScope;
        composer.a0(2088570407);
        if (composer.P(changed & 1, changed != 0)) {
            g1.s_2[] colors = new g1.s_2[2];
            long progressBarGradientColor2 = ColorsKt.getProgressBarGradientColor2();
            colors[0] = new g1.s_2(progressBarGradientColor2);
            long progressBarGradientColor1 = ColorsKt.getProgressBarGradientColor1();
            colors[1] = new g1.s_2(progressBarGradientColor1);
            // changed 54 = 6 + 48 fills both the size slot and the colour slot, so neither is
            // checked against the composer. defaults 4 replaces the duration of 0 with 1000.
            CircularGradientLoader_Kz89ssw(32, e_2.U(colors), 0, composer, 54, 4);
        } else {
            composer.S();
        }
        s0_2 scope = composer.u();
        if (scope != null) {
            // The restart is registered through ScreenContentLambda with kind 5, carrying the
            // original changed value.
            scope.d = new ScreenContentLambda(changed, 5);
        }
    }

    private static final w9.z_2 loaderPreview$lambda$2(int changed, N0.l composer, int ignored) {
        loaderPreview(composer, b_2.C(changed | 1));
        return w9.z_2.a;
    }
}
