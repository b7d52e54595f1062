/*
 * Callbacks telling the UI to show a device code, show login, or open listings.
 */
package com.belrobex.tv.authentication.listeners;

public interface UiEventsListener {
    void showDeviceId(String deviceId, String userCode, long expiresIn);
    void showLoginScreen();
    void launchTvListing(boolean isAlreadyAuthenticated);

}
