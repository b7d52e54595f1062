/*
 * Callbacks reporting the start, success and failure of an authentication attempt.
 */
package com.belrobex.tv.authentication.listeners;

public interface AuthListener {
    void initiated();
    void success();
    void failed();
}
