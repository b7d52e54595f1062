/*
 * Declares the authentication service the common component hands out: sign-in state, token and
 * expiry, user identity, logout with a callback, and hooks for data and UI-event listeners.
 */
package com.belrobex.tv.authentication;

import com.belrobex.tv.authentication.listeners.AuthListener;
import com.belrobex.tv.authentication.listeners.DataListener;
import com.belrobex.tv.authentication.listeners.UiEventsListener;

public interface ZAuthenticatorApi {
    void cancelAuthServiceScope();

    void checkAndLogOut();

    void doAuthStartFunctions();

    DataListener getDataListener();

    Long getExpiresIn();

    String getIAMToken();

    String getUserEmailId();

    String getUsername();

    String getZUID();

    boolean isUserSignedIn();

    void performLogout(AuthListener authListener);

    void setDataListener(DataListener dataListener);

    void setUIEventsCallbacks(UiEventsListener uiEventsListener);

    void updateUserName(String str);
}
