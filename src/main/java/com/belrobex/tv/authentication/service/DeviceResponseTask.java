/*
 * Runnable that carries an OAuthService and an untyped response and dispatches on kind when run:
 * kind 0 casts the response to UserSignInErrorResponse and passes it to handleSignInSuccess, and
 * any other kind casts it to UserCodeResponse and passes it to handleDeviceCodeResponse.
 */
package com.belrobex.tv.authentication.service;

import com.belrobex.tv.authentication.data.remote.response.UserCodeResponse;
import com.belrobex.tv.authentication.data.remote.response.UserSignInErrorResponse;

public final class DeviceResponseTask implements Runnable {
    public final int kind;
    public final Object response;
    public final OAuthService service;

    public DeviceResponseTask(final OAuthService service, final Object response, final int kind) {
        this.kind = kind;
        this.service = service;
        this.response = response;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final OAuthService service = this.service;
        final Object response = this.response;
        // The constructor does not check the response type, so a response that does not match its
        // kind fails with ClassCastException only here, when run executes.
        switch (kind) {
            case 0:
                OAuthService.handleSignInSuccess(service, (UserSignInErrorResponse)response);
                return;
            default:
                OAuthService.handleDeviceCodeResponse(service, (UserCodeResponse)response);
                return;
        }
    }
}
