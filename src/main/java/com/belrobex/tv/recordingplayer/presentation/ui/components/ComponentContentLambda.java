/*
 * Two-argument function object that passes its captured flag and changed value, plus a composer
 * and Integer flags, to one of five functions chosen by kind.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components;

import N0.l;

import com.belrobex.tv.ui.compose.MainNavigationDrawerKt;
import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;

import L9.g_2;

public final class ComponentContentLambda implements g_2 {
    // Selects which composable is invoked.
    public final int kind;
    public final int changed;
    public final boolean flag;

    /**
     * Always sets kind 3, so this constructor leads only to the MainNavigationDrawerKt call.
     */
    public ComponentContentLambda(int changed, boolean flag) {
        this.kind = 3;
        this.changed = changed;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        switch (this.kind) {
            case 0:
                // RecordedPlayerBufferLoader registers kind 0, so this branch reruns that
                // composable with its original visible and changed values.
                return RecordedPlayerBufferLoaderKt.RecordedPlayerBufferLoader$lambda$2(this.flag, this.changed, (l) composer, ((Integer) force).intValue());
            case 1:
                return RecordedPlayerPlayPauseButtonKt.PlayPauseButton$lambda$1(this.flag, this.changed, (l) composer, ((Integer) force).intValue());
            case 2:
                return RecordedPlayerPlayPauseButtonKt.PlayPauseButtonContent$lambda$6(this.flag, this.changed, (l) composer, ((Integer) force).intValue());
            case 3:
                return MainNavigationDrawerKt.MainContent$lambda$5$1$lambda$4(this.flag, this.changed, (l) composer, ((Integer) force).intValue());
            // Any kind other than 0 to 3 lands here.
            default:
                return FrequentlyContactedSectionKt.FrequentlyContactedItem$lambda$14$lambda$13(this.flag, this.changed, (l) composer, ((Integer) force).intValue());
        }
    }

    /**
     * Takes kind explicitly, with the argument order flag, changed, kind, unlike the other
     * constructor's changed, flag.
     */
    public ComponentContentLambda(boolean flag, int changed, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.changed = changed;
    }
}
