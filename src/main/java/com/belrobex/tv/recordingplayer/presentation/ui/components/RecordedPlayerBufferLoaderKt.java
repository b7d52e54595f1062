/*
 * Composable that passes visible, two F_2 values and the shared buffer-loader body to
 * androidx.compose.animation.b_2.b. It then registers a ComponentContentLambda of kind 0 that
 * calls it again with the same visible and changed.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components;

import N0.b_2;
import N0.l;
import N0.p_2;
import N0.s0_2;

import l0.F_2;

import w9.z_2;

public final class RecordedPlayerBufferLoaderKt {
    public static final void RecordedPlayerBufferLoader(boolean visible, l composer, int changed) {
        int dirty;
        p_2 composerImpl = (p_2) composer;
        composerImpl.a0(-81188059);
        // When bits 6 of changed are clear, dirty is changed ORed with 4 or 2 depending on
        // composerImpl.h(visible). For example, changed 0 with h true gives dirty 4.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.h(visible) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // With dirty 4, dirty & 3 is 0, so the second argument is true; with dirty 2 it is false.
        if (composerImpl.P(dirty & 1, (dirty & 3) != 2)) {
            androidx.compose.animation.b_2.b(visible, null, F_2.a(null, 3), F_2.b(null, 3), null, ComposableSingletons$RecordedPlayerBufferLoaderKt.INSTANCE.getLambda$_407826611$arattaitv_release(), composerImpl, (dirty & 14) | 200064, 18);
        } else {
            composerImpl.S();
        }
        s0_2 scope = composerImpl.u();
        if (scope != null) {
            scope.d = new ComponentContentLambda(visible, changed, 0);
        }
    }

    private static final z_2 RecordedPlayerBufferLoader$lambda$0(boolean visible, int changed, l composer, int force) {
        // Sets the low bit of changed before passing it through b_2.C.
        RecordedPlayerBufferLoader(visible, composer, b_2.C(changed | 1));
        return z_2.a;
    }

    // Entry point used by the recompose lambda.
    public static z_2 RecordedPlayerBufferLoader$lambda$2(boolean visible, int changed, l composer, int force) {
        return RecordedPlayerBufferLoader$lambda$0(visible, changed, composer, force);
    }
}
