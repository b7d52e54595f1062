/*
 * Adapts a one-argument callback by casting its argument to String and passing it to a
 * permission-handler helper, whose result it returns.
 */
package com.belrobex.tv.direct_calls.ui.compose.utils;

import L9.e_2;

public final class DirectCallPermissionCallback implements e_2 {
    @Override
    public final Object invoke(Object text) {
        // A value that is not a String throws a ClassCastException here, while null passes the
        // cast unchanged.
        return DirectCallPermissionHandlerKt$DirectCallPermissionHandler$2$1.DirectCallPermissionHandler$lambda$4$lambda$3((String) text);
    }
}
