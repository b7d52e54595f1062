/*
 * Holds one composable lambda with empty content. It is created once as a static field and handed
 * out through an accessor, so every caller gets the same instance rather than a new lambda per
 * composition.
 */
package com.belrobex.tv.ui.component;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$TvModalDrawerKt {
    public static final ComposableSingletons$TvModalDrawerKt INSTANCE = new ComposableSingletons$TvModalDrawerKt();

    /**
     * Created in the static initializer with 2010718369 as its key, the same number that names it,
     * and false as the tracked flag.
     */
    private static Function2<Composer, Integer, Object> lambda$2010718369 = ComposableLambdaKt.composableLambdaInstance(
            2010718369, false, (Function2<Composer, Integer, Unit>) ComposableSingletons$TvModalDrawerKt::invokeLambda2010718369);

    public static Unit invokeLambda2010718369(Composer composer, int changed) {
        return lambda_2010718369$lambda$0(composer, changed);
    }

    // Empty composable content: it only skips the group when nothing has to be executed
    private static final Unit lambda_2010718369$lambda$0(Composer composer, int changed) {
        // The low two bits of changed equal 2 only when the caller reports nothing new; only then,
        // and only while the composer is skipping, is the group skipped.
        boolean shouldExecute = (changed & 3) != 2;
        int forceFlag = changed & 1;
        if (!shouldExecute && composer.getSkipping()) {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2<Composer, Integer, Object> getLambda$2010718369$arattaitv_release() {
        return lambda$2010718369;
    }
}
