/*
 * A three-argument composable lambda that, with one captured int, renders either a grid header or
 * button content, chosen by the int stored in getFixedCellSize.
 */
package com.belrobex.tv.ui.compose.component;

import t0.V_2;

import x3.y_2;

import L9.Function3;

import N0.Composer;

public final class HeaderOrButtonContent implements Function3 {
    public final int getFixedCellSize;
    public final int value;

    public HeaderOrButtonContent(int value, int kind) {
        getFixedCellSize = kind;
        this.value = value;
    }

    @Override // L9.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // getFixedCellSize holds the kind from the constructor's second argument, not a cell size.
        // A value of 0 calls headerContent with a y_2 receiver, and any other value calls
        // buttonContent with a V_2 receiver.
        switch (this.getFixedCellSize) {
            case 0:
                {
                    y_2 listLayout = (y_2) obj;
                    Composer composer = (Composer) obj2;
                    int iIntValue = (Integer) obj3;
                    return HeaderWithLazyGridKt.headerContent(value, listLayout, composer, iIntValue);
                }
            default:
                {
                    V_2 button = (V_2) obj;
                    Composer composeScope = (Composer) obj2;
                    int iIntValue2 = (Integer) obj3;
                    return TvButtonKt.buttonContent(value, button, composeScope, iIntValue2);
                }
        }
    }
}
