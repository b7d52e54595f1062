/*
 * Three-argument callback that passes its kind, its weight and each call's scope, composer and
 * unboxed changed flags to TvButtonKt.buttonContentForKind.
 */
package com.belrobex.tv.ui.compose.component;

import L9.h_2;

public final class TvButtonFunction3 implements h_2 {
    public final int kind;
    public final float weight;

    public TvButtonFunction3(float f, int i) {
        this.kind = i;
        this.weight = f;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return TvButtonKt.buttonContentForKind(this.kind, this.weight, (t0.t_2) scope, (N0.l) composer, ((Integer) changed).intValue());
    }
}
