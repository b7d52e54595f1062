package com.belrobex.tv.ui.component;

import A9.b_2;

import N0.l;
import N0.p_2;

import V0.g_2;

import w9.z_2;

public final class ComposableSingletons$TvModalDrawerKt {
    public static final ComposableSingletons$TvModalDrawerKt INSTANCE = new ComposableSingletons$TvModalDrawerKt();

    /**
     * Created once and held statically, so every composition reuses the same lambda instance.
     */
    private static L9.g_2 lambda$2010718369 = new g_2(2010718369, new b_2(2), false);

    public static z_2 invokeLambda2010718369(l composer, int changed) {
        return lambda_2010718369$lambda$0(composer, changed);
    }

    // Empty composable content: it only skips the group when nothing has to be executed
    private static final z_2 lambda_2010718369$lambda$0(l composer, int changed) {
        // Only the value 2 in the two low bits of changed lets the group skip. For example,
        // changed 6 gives 2 and may skip, while changed 3 gives 3 and must run.
        boolean shouldExecute = (changed & 3) != 2;
        int forceFlag = changed & 1;
        p_2 composerImpl = (p_2) composer;
        if (!composerImpl.P(forceFlag, shouldExecute)) {
            composerImpl.S();
        }
        return z_2.a;
    }

    public final L9.g_2 getLambda$2010718369$arattaitv_release() {
        return lambda$2010718369;
    }
}
