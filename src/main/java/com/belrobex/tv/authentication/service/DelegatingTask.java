/*
 * Runnable whose kind picks one of two static OAuthService hooks when run: kind 0 calls doNothing,
 * and any other value calls handleFailureNoOp.
 */
package com.belrobex.tv.authentication.service;

public final class DelegatingTask implements Runnable {
    public final int kind;

    public DelegatingTask(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                OAuthService.doNothing();
                return;
            default:
                OAuthService.handleFailureNoOp();
                return;
        }
    }
}
