/*
 * Wraps one Function0 as a one-argument callback for image-load results, with kind choosing how
 * obj is used.
 */
package com.belrobex.tv.ui.compose.component;

import L9.Function0;
import L9.Function1;

import b4.g_2;

public final class ImageRequestAction implements Function1 {
    public final int kind;
    public final Function0 block;

    public ImageRequestAction(int kind, Function0 block) {
        this.kind = kind;
        this.block = block;
    }

    @Override // L9.Function1
    public final Object invoke(Object obj) {
        // Kind 0 passes a g_2 success result and kind 1 a b4.e_2 error to CoilImageKt. Any other
        // kind ignores obj and returns the block's own result.
        switch (kind) {
            case 0:
                return CoilImageKt.invokeOnSuccess(this.block, (g_2) obj);
            case 1:
                return CoilImageKt.invokeOnError(this.block, (b4.e_2) obj);
            default:
                return this.block.invoke();
        }
    }
}
