/*
 * Captures nothing and, on every invoke, returns the result of
 * SettingsItemKt$SettingsItem$1$1.unitResult().
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components;

import L9.a_2;

public final class DefaultSupplierLambda implements a_2 {
    @Override
    public final Object invoke() {
        return SettingsItemKt$SettingsItem$1$1.unitResult();
    }
}
