/*
 * Callbacks for a fetched auth token and for internet availability.
 */
package com.belrobex.tv.authentication.listeners;

public interface DataListener {
    void authTokenFetched();
    void isInternetAvailable(boolean isAvailable);
}
