/*
 * A two-argument composable lambda that, given a Composer and change flags, renders either a web
 * view or the code generation content from the same captured url and code.
 */
package com.belrobex.tv.ui.compose.component;

import L9.Function2;

import N0.Composer;

import com.belrobex.tv.ui.compose.screens.CodeGenerationScreenKt;

public final class WebViewOrCodeGenerationContent implements Function2 {
    public final int kind;
    public final String url;
    public final int code;

    public WebViewOrCodeGenerationContent(String url, int code, int kind) {
        this.kind = kind;
        this.url = url;
        this.code = code;
    }

    @Override // L9.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Composer and flags are cast before the switch, so a wrong argument type fails for
        // either kind. Kind 0 selects the web view and any other value the code content.
        int kind = this.kind;
        Composer composer = (Composer) obj;
        int iIntValue = (Integer) obj2;
        switch (kind) {
            case 0:
                return LoadWebViewKt.invokeLoadWebView(this.url, this.code, composer, iIntValue);
            default:
                return CodeGenerationScreenKt.renderCodeContent(this.url, this.code, composer, iIntValue);
        }
    }
}
