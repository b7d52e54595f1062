/*
 * A composable that shows a string-resource title above a loader, written in the Compose
 * compiler's restartable form. It records whether titleResId changed and skips its body when
 * allowed. It then registers a TitleLoaderLambda on the current recompose scope, so the scope can
 * rerun it with the same id and flags.
 */
package com.belrobex.tv.ui.compose.component;

import A3.N0_2;

import J1.L;

import N0.Composer;
import N0.ComposerImpl;
import N0.RecomposeScopeImpl;

import Y7.TitleLoaderLambda;

import Z0.o_2;

import androidx.compose.foundation.layout.d_2;

import com.belrobex.tv.meetings.ui.compose.components.LoaderStateKt;
import com.belrobex.tv.ui.compose.resources.ColorsKt;
import com.belrobex.tv.ui.compose.resources.TypeKt;

import t0.b_2;

import w9.Unit;

public final class TitleLoaderKt {
    public static final void TitleLoader(final int titleResId, Composer composeScope, final int changed) {
        int dirty;
        ComposerImpl composeImpl = (ComposerImpl) composeScope;
        composeImpl.a0(1380528503);
        // When the caller's flags carry no state for titleResId, the composer compares it with the
        // stored value: a change gives 4 and no change gives 2. Example: changed 0 with the same
        // id as last time yields dirty 2.
        if ((changed & 6) == 0) {
            dirty = (composeImpl.e(titleResId) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // With dirty 2, (dirty & 3) is 2, so false is passed and the body may be skipped through
        // S(). With dirty 4, true is passed.
        if (composeImpl.P(dirty & 1, (dirty & 3) != 2)) {
            // The title text is loaded from the resource and drawn in getTextStrong with a
            // modified copy of the title3 style. A spacer of 30 and a LoaderState with true as its
            // second argument follow it.
            N0_2.b(G.p_2.l0(composeImpl, titleResId), null, ColorsKt.getTextStrong(), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, L.a(TypeKt.getTitle3(), 0L, 0L, null, null, 0L, 5, 0L, null, null, 16744447), composeImpl, 384, 0, 65530);
            b_2.b(composeImpl, d_2.f(o_2.a, 30));
            LoaderStateKt.LoaderState_ww6aTOc(null, true, null, g1.s_2.g, composeImpl, 3120, 5);
        } else {
            composeImpl.S();
        }
        // Restart this composable with the same arguments on recomposition.
        RecomposeScopeImpl scope = composeImpl.u();
        if (scope != null) {
            scope.d = new TitleLoaderLambda(titleResId, changed);
        }
    }

    private static final Unit TitleLoader$lambda$0(int titleResId, int changed, Composer composer, int ignoredChanged) {
        // ORs in 1 so that the rerun is forced, and uses the original changed value rather than
        // the ignored fourth argument.
        TitleLoader(titleResId, composer, N0.b_2.C(changed | 1));
        return Unit.a;
    }

    /**
     * A public entry that forwards to the private restart body; its fourth argument is not used.
     */
    public static Unit recomposeTitleLoader(int titleResId, int changed, Composer composer, int ignoredChanged) {
        return TitleLoader$lambda$0(titleResId, changed, composer, ignoredChanged);
    }
}
